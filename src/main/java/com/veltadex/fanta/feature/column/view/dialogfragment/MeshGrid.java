/*
 * Keeps a grid of mesh vertex coordinates for a bitmap, stored as interleaved x,y floats in
 * row-major order. fillVertices spreads the points evenly over a given width and height. The
 * bitmap size and position set through the setters are only stored in this class.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

/**
 * 网格顶点基类：按行列将宽高均分，生成 (columns + 1) * (rows + 1) 个顶点坐标
 */
public abstract class MeshGrid {
    final float[] vertices;
    final int columns;
    final int rows;
    /**
     * Both coordinates stay -1 until setPosition is called.
     */
    int posX;
    int posY;
    /**
     * These hold the cell counts, equal to columns and rows, not pixel sizes.
     */
    final int meshWidth;
    final int meshHeight;
    /**
     * Refers to the same array as vertices rather than a copy, so a write through either name is
     * seen through the other.
     */
    final float[] verts;
    int bitmapWidth;
    int bitmapHeight;

    MeshGrid(int columns, int rows) {
        this.posX = -1;
        this.posY = -1;
        this.columns = columns;
        this.rows = rows;
        this.vertices = new float[(this.columns + 1) * (this.rows + 1) * 2];
        this.meshWidth = columns;
        this.meshHeight = rows;
        this.verts = this.vertices;
    }

    public int getMeshWidth() {
        return this.meshWidth;
    }

    public int getMeshHeight() {
        return this.meshHeight;
    }

    /**
     * The size of the bitmap the mesh is laid over; inhaleTo needs both to be positive.
     */
    public void setMeshSize(int width, int height) {
        this.bitmapWidth = width;
        this.bitmapHeight = height;
    }

    /**
     * Returns the live array, so a caller that writes into it changes this mesh.
     */
    public float[] getVertices() {
        return this.vertices;
    }

    public int getColumns() {
        return this.columns;
    }

    public int getRows() {
        return this.rows;
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * With columns 2, rows 1, width 100 and height 50, the six points are (0,0), (50,0), (100,0),
     * (0,50), (50,50) and (100,50). columns and rows must be positive, because a zero divisor in
     * the float division gives NaN coordinates.
     */
    public void fillVertices(float width, float height) {
        int index = 0;
        for (int row = 0; row <= this.rows; row++) {
            float y = (height * row) / this.rows;
            for (int col = 0; col <= this.columns; col++) {
                float x = ((width * col) / this.columns);
                setVertex(this.vertices, index, x, y);
                index++;
            }
        }
    }

    private void setVertex(float[] v, int index, float x, float y) {
        v[index * 2] = x;
        v[(index * 2) + 1] = y;
    }
}
