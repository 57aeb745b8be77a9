/*
 * Contains only a static initializer that calls checkPkg on load; a failed lookup of the class
 * name exits the process.
 */
package com.heytap.iflow.business.login;

class SessionDomainSettings$1{
    static {
        checkPkg();}
public static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . S e s s i o n D o m a i n S e t t i n g s $ 1 ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
        }
}
