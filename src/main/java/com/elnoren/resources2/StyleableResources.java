/*
 * Pairs int arrays of attribute identifiers with index constants. An index named Group_attr gives
 * that attribute's position inside the array named Group. An array and its indexes must change
 * together, because inserting or reordering an element shifts the position every later index
 * should point at. Unlike the int fields, the arrays are not copied into reading classes; callers
 * share the single array each field refers to.
 */
package com.elnoren.resources2;

public final class StyleableResources {
    /**
     * Five elements, indexes 0 to 4. For example, AbsAdapterView_columnWidth = 2 selects the third
     * element, 2130771968. The first two elements come from a separate numeric range and pair with
     * the android_-prefixed index names.
     */
    public static final int[] AbsAdapterView = { 16843071,
			16843072 , 2130771968, 2130771969
			,2130771970};
	public static final int AbsAdapterView_android_minWidth = 0 ;
	public static final int AbsAdapterView_android_minHeight = 1 ;
	
	public static final int AbsAdapterView_columnWidth = 2 ;
	public static final int AbsAdapterView_horizontalSpacing = 3 ;
	public static final int AbsAdapterView_translateAnimationInterpolator = 4 ;
	
	/**
	 * With one element, the only valid index is 0. Its value 2130771978 falls between
	 * SliderViewSwitcher's last element and TabButton's first, even though GridView is declared
	 * before both.
	 */
	public static final int[] GridView = { 2130771978 };
	public static final int GridView_verticalSpacing = 0 ;
	
	/**
	 * Five elements from 2130771971 to 2130771975, indexes 0 to 4. For example,
	 * GLViewSwitcher_zdeep = 4 selects 2130771975.
	 */
	public static final int[] GLViewSwitcher = { 2130771971, 2130771972,
    	2130771973 , 2130771974, 2130771975
    	};
    public static final int GLViewSwitcher_dynamic = 0 ;
    public static final int GLViewSwitcher_zOrderOnTop = 1 ;
    public static final int GLViewSwitcher_originZ = 2 ;
    public static final int GLViewSwitcher_animationDuration = 3 ;
    public static final int GLViewSwitcher_zdeep = 4 ;
    
    public static final int[] SliderViewSwitcher = { 2130771976, 2130771977};
    public static final int SliderViewSwitcher_animZ = 0 ;
    public static final int SliderViewSwitcher_animAngle = 1 ;
    
    public static final int[] TabButton = { 2130771979, 2130771980, 2130771981,2130771982,2130771983};
    public static final int TabButton_itemId = 0 ;
    public static final int TabButton_icon = 1 ;
    public static final int TabButton_label = 2 ;
    public static final int TabButton_selected = 3 ;
    public static final int TabButton_tabLayout = 4 ;
    
    public static final int[] MaskView =  { 2130771984, 2130771985, 2130771986};
    public static final int MaskView_frame = 0 ;
    public static final int MaskView_widthPercentToParent = 1 ;
    public static final int MaskView_heightPercentToParent = 2 ;
    
    public static final int[] ExtAttribute =  { 2130771987};
    public static final int ExtAttribute_fadeColor = 0 ;
    
    public static final int[] CellLayout =  { 2130771988, 2130771989};
    public static final int CellLayout_shortAxisCells = 0;
    public static final int CellLayout_longAxisCells = 1;
    
    /**
     * Twelve elements, 2130771990 to 2130772001 in order, so each index equals its element minus
     * 2130771990. For example, landscapeCellVSpan = 11 selects 2130772001. This array is separate
     * from CellLayout, whose two indexes do not apply here.
     */
    public static final int[] CellLayout_Layout =  { 2130771990, 2130771991, 2130771992, 2130771993,
    	2130771994, 2130771995, 2130771996, 2130771997,
    	2130771998, 2130771999, 2130772000, 2130772001};
    public static final int CellLayout_Layout_cellX = 0;
    public static final int CellLayout_Layout_cellY = 1;
    public static final int CellLayout_Layout_cellHSpan = 2;
    public static final int CellLayout_Layout_cellVSpan = 3;
    public static final int CellLayout_Layout_portraitCellX = 4;
    public static final int CellLayout_Layout_portraitCellY = 5;
    public static final int CellLayout_Layout_portraitCellHSpan = 6;
    public static final int CellLayout_Layout_portraitCellVSpan = 7;
    public static final int CellLayout_Layout_landscapeCellX = 8;
    public static final int CellLayout_Layout_landscapeCellY = 9;
    public static final int CellLayout_Layout_landscapeCellHSpan = 10;
    public static final int CellLayout_Layout_landscapeCellVSpan = 11;
    
    /**
     * Eight elements, 2130772002 to 2130772009, indexes 0 to 7. Panel_closedHandle = 7 selects the
     * last element, so adding an attribute means appending it and adding index 8.
     */
    public static final int[] Panel =  { 2130772002, 2130772003, 2130772004,2130772005,2130772006,2130772007,
    	2130772008, 2130772009};
    public static final int Panel_animation_Duration = 0 ;
    public static final int Panel_position = 1 ;
    public static final int Panel_handle = 2 ;
    public static final int Panel_content = 3 ;
    public static final int Panel_linearFlying = 4 ;
    public static final int Panel_weight = 5 ;
    public static final int Panel_openedHandle = 6 ;
    public static final int Panel_closedHandle = 7 ;
}
