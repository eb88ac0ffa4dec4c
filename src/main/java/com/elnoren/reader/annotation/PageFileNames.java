/*
 * Converts between a page's (type, index, extension code) and its file name, and decodes type,
 * index and variant back out of a name. Types 1 to 4, 8 and 9 use a three-letter prefix with a
 * three-digit index, type 5 uses "!" with five digits, and type 6 and any other type use a bare
 * six-digit index, so a name built within these widths has six characters before its extension.
 * getPageIndex relies on that fixed six-character layout.
 */
package com.elnoren.reader.annotation;

/**
 * 页文件命名规则
 */
public class PageFileNames
{
    /**
     * pageBit 0 to 3 selects .pdg, .png, .jpg or .bmp, and any other value gives no extension;
     * formatPageName(2, 7, 2) gives "bok007.jpg". An index wider than its field is not cut, so
     * 1234 with type 1 gives "cov1234", which getPageIndex would read as 123.
     */
    public static String formatPageName(int pageType, int pageIndex, int pageBit)
    {
        String ext = "";
        if (pageBit == 0)
        {
            ext = ".pdg";
        }
        else if (pageBit == 1)
        {
            ext = ".png";
        }
        else if (pageBit == 2)
        {
            ext = ".jpg";
        }
        else if (pageBit == 3)
        {
            ext = ".bmp";
        }
        String pageName = null;
        switch (pageType)
        {
            case 1:
                pageName = String.format("cov%03d%s", pageIndex, ext);
                break;
            case 2:
                pageName = String.format("bok%03d%s", pageIndex, ext);
                break;
            case 3:
                pageName = String.format("leg%03d%s", pageIndex, ext);
                break;
            case 4:
                pageName = String.format("fow%03d%s", pageIndex, ext);
                break;
            case 5:
                pageName = String.format("!%05d%s", pageIndex, ext);
                break;
            case 6:
                pageName = String.format("%06d%s", pageIndex, ext);
                break;
            case 8:
                pageName = String.format("att%03d%s", pageIndex, ext);
                break;
            case 9:
                pageName = String.format("bac%03d%s", pageIndex, ext);
                break;
            // Type 7 and unknown types share the six-digit form of type 6.
            default:
                pageName = String.format("%06d%s", pageIndex, ext);
                break;
        }
        return pageName;
    }

    /**
     * Any unrecognised prefix maps to 6, so a name built for type 7 or an unknown type decodes as
     * 6.
     */
    public static int getPageType(String pageFileName)
    {
        if (pageFileName.startsWith("cov"))
        {
            return 1;
        }
        else if (pageFileName.startsWith("bok"))
            return 2;
        else if (pageFileName.startsWith("leg"))
            return 3;
        else if (pageFileName.startsWith("fow"))
            return 4;
        else if (pageFileName.startsWith("!"))
            return 5;
        else if (pageFileName.startsWith("att"))
            return 8;
        else if (pageFileName.startsWith("bac"))
            return 9;
        else
            return 6;
    }

    /**
     * Returns 51 when an underscore appears after the first character, otherwise 50, including
     * when the name starts with an underscore.
     */
    public static int getPageVariant(String pageFileName)
    {
        int eIndex = pageFileName.indexOf("_");
        if (eIndex > 0)
            return 51;
        else
            return 50;
    }

    /**
     * Names shorter than six characters throw StringIndexOutOfBoundsException, and non-digits in
     * the index throw NumberFormatException; for "!00042.png" the substring "00042" gives 42.
     */
    public static int getPageIndex(String pageFileName)
    {
        int pageIndex = 0;
        if (pageFileName.startsWith("cov") || pageFileName.startsWith("bok")
                || pageFileName.startsWith("leg") || pageFileName.startsWith("fow")
                || pageFileName.startsWith("att") || pageFileName.startsWith("bac"))
        {
            // 三位
            String sIndex = pageFileName.substring(3, 6);
            if (sIndex != null)
                pageIndex = Integer.parseInt(sIndex);
        }
        else if (pageFileName.startsWith("!"))
        {
            // 五位
            String sIndex = pageFileName.substring(1, 6);
            if (sIndex != null)
                pageIndex = Integer.parseInt(sIndex);
        }
        else
        {
            // 六位
            String sIndex = pageFileName.substring(0, 6);
            if (sIndex != null)
                pageIndex = Integer.parseInt(sIndex);
        }
        return pageIndex;
    }
}
