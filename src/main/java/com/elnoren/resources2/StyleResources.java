/*
 * Defines named int identifiers for themes, dialog and button styles, popup animations and text
 * appearances, with no methods or state. Every field is a static final int with a literal
 * initializer, so reading classes hold copied values and must be recompiled after a change.
 * Declaration order does not match numeric order, so values cannot be derived from their
 * neighbours.
 */
package com.elnoren.resources2;

public final class StyleResources {
    public static final int AppBaseTheme = 2131296273;
    public static final int AppTheme = 2131296274;
    public static final int Button_wood = 2131296275;
    public static final int Button_blue = 2131296276;
    public static final int Button_black = 2131296277;
    public static final int MyDialog = 2131296278;
    public static final int MyDialog_customSize = 2131296279;
    public static final int myNoteDialogEp = 2131296280;
    
    /**
     * The animation entries and popup_btn run 281 to 292 without gaps, directly after AppBaseTheme
     * through myNoteDialogEp at 273 to 280.
     */
    public static final int Animations = 2131296281;
    public static final int Animations_PopDownMenu = 2131296282;
    public static final int Animations_PopDownMenu_Center = 2131296283;
    public static final int Animations_PopDownMenu_Left = 2131296284;
    public static final int Animations_PopDownMenu_Right = 2131296285;
    public static final int Animations_PopDownMenu_Reflect = 2131296286;
    public static final int Animations_PopUpMenu = 2131296287;
    public static final int Animations_PopUpMenu_Center = 2131296288;
    public static final int Animations_PopUpMenu_Left = 2131296289;
    public static final int Animations_PopUpMenu_Right = 2131296290;
    public static final int Animations_PopUpMenu_Reflect = 2131296291;
    public static final int popup_btn = 2131296292;
    
    /**
     * The text appearances start the numeric range: text_white is 256, and the whites and blacks
     * fill 256 to 266. The wood entries then take 267 to 272 in an order unlike their declaration.
     */
    public static final int text_wood = 2131296270;
    public static final int text_wood_dark = 2131296271;
    public static final int text_wood_dark_13 = 2131296268;
    public static final int text_wood_dark_15 = 2131296269;
    public static final int text_wood_dark_16 = 2131296272;
    public static final int text_wood_16 = 2131296267;
    public static final int text_white = 2131296256;
    public static final int text_white_10 = 2131296257;
    public static final int text_white_14 = 2131296258;
    public static final int text_white_16 = 2131296259;
    public static final int text_white_18 = 2131296260;
    public static final int text_black = 2131296261;
    public static final int text_black_11 = 2131296262;
    public static final int text_black_12 = 2131296263;
    public static final int text_black_13 = 2131296264;
    public static final int text_black_14 = 2131296265;
    public static final int text_black_15 = 2131296266;
    /**
     * These two continue after the popupwindow animations (293, 294) at 295 and 296.
     */
    public static final int text_read_pdg  		= 2131296295;
    public static final int text_read_pdg_catalog  		= 2131296296;
    
    public static final int popupwindow_bottom_anmation = 2131296293;
    public static final int popupwindow_left_anmation = 2131296294;
}
