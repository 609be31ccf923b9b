// Stands in for the parts of the image-select library (com.darsh.multipleimageselect) that are not in the tree.
package com.darsh.multipleimageselect.model;

public class Album {
    public String name;
    public String coverPath;
}
