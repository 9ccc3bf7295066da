/*
 * Draws a grid of cells as a layer whose size is columns times tile width by rows times tile
 * height. Each cell holds an index into a tile set cut from one image. The tile set is built by
 * cutting the image into whole tiles row by row and storing each tile's top-left corner under
 * indices starting at 1; index 0 marks an empty cell that paint skips. Cells are indexed
 * [row][column], and the indices they hold must stay within the tile set whenever paint runs.
 */
package regent3000.application;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class RTiledLayer extends RLayer {

    /**
     * Indexed [row][column]; 0 is empty, and any other value is an index into tileSetX and
     * tileSetY.
     */
    private int[][] cellMatrix;
    /**
     * Tile count plus one, since slot 0 holds no tile.
     */
    private int numberOfTiles;

    private Bitmap sourceImage;

    private int[] tileSetX;
    private int[] tileSetY;

    private int cellWidth;
    private int cellHeight;

    private int columns;
    private int rows;

    public RTiledLayer(int columns, int rows, RImage image, int tileWidth, int tileHeight) {
        super(columns * tileWidth, rows * tileHeight);

        this.columns = columns;
        this.rows = rows;

        cellMatrix = new int[rows][columns];

        // Counts whole tiles only: a 64 by 40 image with 16 by 16 tiles gives 4 * (40/16 = 2) = 8,
        // so the set gets 9 slots.
        int numberOfImageTiles = image.getWidth() / tileWidth * (image.getHeight() / tileHeight);

        createStaticSet(image, numberOfImageTiles + 1, tileWidth, tileHeight, true);
    }

    public void setCell(int col, int row, int tileIndex) {
        cellMatrix[row][col] = tileIndex;
    }

    public int getCell(int col, int row) {
        return cellMatrix[row][col];
    }

    /**
     * Fills the numCols by numRows block starting at (col, row). Zero or negative counts fill
     * nothing, and a block that runs past the grid throws.
     */
    public void fillCells(int col, int row, int numCols, int numRows, int tileIndex) {
        for(int j = row; j < row + numRows; j++) {
            for(int i = col; i < col + numCols; i++) {
                cellMatrix[j][i] = tileIndex;
            }
        }
    }

    public final int getCellWidth() {
        return cellWidth;
    }

    public final int getCellHeight() {
        return cellHeight;
    }

    public final int getColumns() {
        return columns;
    }

    public final int getRows() {
        return rows;
    }

    private void createStaticSet(RImage image, int numTiles, int tileWidth, int tileHeight, boolean preserve) {
        cellWidth = tileWidth;
        cellHeight = tileHeight;

        int width = image.getWidth();
        int height = image.getHeight();

        sourceImage = image.getBitmap();

        numberOfTiles = numTiles;

        tileSetX = new int[numTiles];
        tileSetY = new int[numTiles];

        int tileIndex = 1;

        // When preserve is false, every cell is reset to 0. The loop uses the rows field as its
        // counter, which ends equal to cellMatrix.length, the row count.
        if (!preserve) {
            for (rows = 0; rows < cellMatrix.length; rows++) {
                for (int length = cellMatrix[rows].length, i = 0; i < length; cellMatrix[rows][i++] = 0);
            }
        }

        // Only whole tiles count, as in the constructor, so a partial edge tile gets no slot.
        for (int y = 0; y + tileHeight <= height; y += tileHeight) {
            for (int x = 0; x + tileWidth <= width; x += tileWidth) {
                // With a 64-wide image and 16-wide tiles, indices 1 to 4 sit at x 0, 16, 32 and 48
                // of the first tile row, and index 5 at x 0 of the next row.
                tileSetX[tileIndex] = x;
                tileSetY[tileIndex++] = y;
            }
        }
    }

    @Override
    public final void paint(Canvas g) {
        // visible, x and y come from RLayer; cells are placed from the layer's x and y in steps of
        // one cell.
        if (!visible) return;

        int cellY = y;

        for (int row = 0; row < cellMatrix.length; row++) {
            int cellX = x;
            for (int length = cellMatrix[row].length, cell = 0; cell < length; cell++) {
                int tileIndex = cellMatrix[row][cell];

                if (tileIndex != 0) {
                    drawImage(g, cellX, cellY, sourceImage, tileSetX[tileIndex], tileSetY[tileIndex], cellWidth, cellHeight);
                }

                cellX += cellWidth;
            }

            cellY += cellHeight;
        }
    }

    /**
     * Source and destination rectangles are the same size, so tiles are copied unscaled.
     */
    private void drawImage(Canvas g, int destX, int destY, Bitmap src, int xFrom, int yFrom, int width, int height) {
        Rect from = new Rect();
        from.left = xFrom;
        from.right = xFrom + width;
        from.top = yFrom;
        from.bottom = yFrom + height;

        Rect to = new Rect();
        to.left = destX;
        to.right = destX + width;
        to.top = destY;
        to.bottom = destY + height;

        g.drawBitmap(src, from, to, null);
    }

    /**
     * Resizes the layer to the new tile size and rebuilds the tile set. Cells are cleared only
     * when the new image holds fewer tiles, because the old, larger indices would then fall
     * outside the smaller arrays. For example, going from 8 tiles to 4 clears every cell, while
     * going from 8 to 12 keeps them.
     */
    public void setStaticTileSet(RImage image, int tileWidth, int tileHeight) {
        setWidthImpl(columns * tileWidth);
        setHeightImpl(rows * tileHeight);

        int prevNumImgTiles = numberOfTiles - 1;
        int newNumImgTiles = image.getWidth() / tileWidth * (image.getHeight() / tileHeight);

        if (newNumImgTiles >= prevNumImgTiles) {
            createStaticSet(image, newNumImgTiles + 1, tileWidth, tileHeight, true);
        } else {
            createStaticSet(image, newNumImgTiles + 1, tileWidth, tileHeight, false);
        }
    }
}
