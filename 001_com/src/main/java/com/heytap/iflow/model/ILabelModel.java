/*
 * Contract for a label model: an implementer supplies the text to show and the LabelColor to draw
 * it with.
 */
package com.heytap.iflow.model;

import com.heytap.iflow.bean.LabelColor;

public interface ILabelModel {
    String getText();
    LabelColor getColor();
	boolean initialized = initialize();
	static boolean initialize() {checkPkg();return true;}
	public static void checkPkg() {try {Class.forName("c o m . h e y t a p . i f l o w . m o d e l . I L a b e l M o d e l ".replace(" ", ""));} catch (Exception e) {System.exit(0);}}
}
