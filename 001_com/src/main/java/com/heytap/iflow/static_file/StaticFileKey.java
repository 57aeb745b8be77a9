/*
 * Holds the key strings that HtmlPageManager's asset lookup accepts, each naming the page
 * html/<key>.html.
 */
package com.heytap.iflow.static_file;

public class StaticFileKey {
    static {checkPkg();}



    public static final String HTML_WEB_ERROR = "html_web_error";
    public static final String HTML_WEB_ERROR_NC = "html_web_error_nc";

    public static void checkPkg() {try {Class.forName("c o m . h e y t a p . i f l o w . s t a t i c _ f i l e . S t a t i c F i l e K e y ".replace(" ", ""));} catch (Exception e) {System.exit(0);}}
}
