/*
 * Declares a callback that returns the current page name. Initializing begin$ runs checkPkg, which
 * exits the process unless this interface loads by name.
 */
package com.heytap.statistics.dao;

public interface IPageNameCall {

   String getCurrentPageName();

   static boolean begin$() {
      checkPkg();
      return true;
   }

   boolean begin$ = begin$();

   static void checkPkg() {
      try {
         Class.forName("c o m . h e y t a p . s t a t i s t i c s . d a o . I P a g e N a m e C a l l ".replace(" ", ""));
      } catch (Exception e) {
         System.exit(0);
      }
   }
}
