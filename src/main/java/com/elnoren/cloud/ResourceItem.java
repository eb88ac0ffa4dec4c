/*
 * Describes one named resource at a path: a description, size, width and height, and whether it is
 * local, a favourite and visible. name, path, description, width, height and local are set only by
 * the constructor, while favorite, visible, size and index can change later.
 */
package com.elnoren.cloud;

public class ResourceItem {
    private String name;
    private String path;
    private String description;
    private int size, width, height;
    private boolean local, favorite, visible;
    /**
     * -1 until setIndex stores a position.
     */
    private int index = -1;

    /**
     * The parameter order differs from the field order: local and favorite come before
     * description, and visible comes last. Adjacent booleans or ints passed in the wrong order are
     * swapped without any error.
     */
    public ResourceItem(String name, String path, boolean local,
                        boolean favorite, String description, int size, int width,
                        int height, boolean visible) {
        this.name = name;
        this.path = path;
        this.local = local;
        this.favorite = favorite;
        this.description = description;
        this.size = size;
        this.width = width;
        this.height = height;
        this.visible = visible;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getDescription() {
        return description;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
