/*
 * Holds a three-row level grid of byte tiles loaded from a resource, a visited grid of the same
 * size cleared on load, and a frame counter that tick() advances by one per call.
 */
package game;

import com.taltavik.platform.ResourceLoader;

/**
 ***************************************************************************
 * Overview: The LevelMap class is used to set level map in application.
 * ********************************************************************
 */
public class LevelMap {

    public int frameCount;
    public int cellCount;
    public byte[][] tiles;
    public boolean[][] visited;
    public int rows;
    public int columns;
	
    public int scale;
   
    private LevelMap() {
    }

           public LevelMap(int columns,int firstPlatform,int gapPlatform,String path) {
         this.columns = columns;
         this.rows = 3;
         scale=1;

         // Must be allocated before load(), which writes every cell.
         visited = new boolean[rows][this.columns];
         load(path);

    }

    private void load(String path) {

        tiles = ResourceLoader.loadByteMatrix(path, columns, rows);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {

                visited[r][c] = false;

            }
        }

        frameCount = 0;
        // With scale fixed at 1, cellCount equals columns, e.g. 40 columns give 40.
        cellCount = columns * scale;
    }

    public void tick(int deltaTime) {
        // Counts calls; deltaTime is not used.
        frameCount++;
    }

}
