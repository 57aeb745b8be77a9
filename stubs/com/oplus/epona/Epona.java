// Stand-in for the OS vendor's IPC SDK class com.oplus.epona.Epona (not served). Epona routes a
// request to the system component that registered its name; this host registers none, so every
// call answers with an error response naming the missing component.
package com.oplus.epona;

public class Epona {
    public static Call newCall(Request request) {
        return new Call(request);
    }

    public static class Call {
        private final Request mRequest;

        Call(Request request) {
            mRequest = request;
        }

        public Response execute() {
            return Response.errorResponse("no component " + mRequest.getComponentName()
                    + " for action " + mRequest.getActionName());
        }
    }
}
