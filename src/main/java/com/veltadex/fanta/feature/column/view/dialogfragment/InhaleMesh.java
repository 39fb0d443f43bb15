/*
 * Computes vertex positions for a mesh that warps a bitmap toward a point. inhaleTo builds two
 * guide paths along opposite edges of the bitmap. Each path runs straight for the edge's length
 * and then curves quadratically to the target. inhaleAt moves a window along both paths by
 * distance steps. For each mesh row, or each column in the horizontal directions, it places points
 * evenly on the segment between the matching points of the two paths, writing into the inherited
 * verts array. The bitmap size must be set first, and inhaleTo must run before inhaleAt, because
 * inhaleAt only reads the paths.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.graphics.Path;
import android.graphics.PathMeasure;

public class InhaleMesh extends MeshGrid {

    /**
     * The two guide curves shared by the build methods, which write them, and the fill methods,
     * which measure them.
     */
    private final Path firstPath = new Path();
    private final Path secondPath = new Path();
    private final PathMeasure firstMeasure = new PathMeasure();
    private final PathMeasure secondMeasure = new PathMeasure();

    /**
     * Both inhaleTo and inhaleAt switch on this value, so it should stay the same between the two
     * calls.
     */
    private InhaleDir direction = InhaleDir.DOWN;

    public InhaleMesh(int horizontalNum, int verticalNum) {
        super(horizontalNum, verticalNum);
    }

    public void setDirection(InhaleDir direction) {
        this.direction = direction;
    }

    public void inhaleTo(float x, float y) {
        // A zero or negative size would make every path degenerate, so the call fails early
        // instead.
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            throw new IllegalArgumentException("Bitmap size must be > 0, do you call setBitmapSize(int, int) method?");
        }
        switch (direction) {
            case UP:
                buildUpCurve(x, y);
                break;
            case DOWN:
                buildDownCurve(x, y);
                break;
            case LEFT:
                buildLeftCurve(x, y);
                break;
            case RIGHT:
                buildRightCurve(x, y);
                break;
        }
    }

    /**
     * distance counts steps along the paths. Each step is the path length divided by meshHeight
     * for UP and DOWN, or by meshWidth for LEFT and RIGHT.
     */
    public void inhaleAt(int distance) {
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            throw new IllegalArgumentException("Bitmap size must be > 0, do you call setBitmapSize(int, int) method?");
        }
        switch (direction) {
            case UP:
            case DOWN:
                fillVertical(distance);
                break;
            case LEFT:
            case RIGHT:
                fillHorizontal(distance);
                break;
        }
    }

    /**
     * The first path goes down the left edge and then curves with control point (0, (h+y)/2). The
     * second mirrors it on the right edge. With h = 200 and target y = 400 the control point sits
     * at y = 300, so both curves leave the bottom corners heading straight down before bending in.
     * The fill methods rebind both measures before reading them, so they see these rebuilt paths.
     */
    private void buildDownCurve(float x, float y) {
        //初始化各类参数
        firstMeasure.setPath(firstPath, false);
        secondMeasure.setPath(secondPath, false);

        float w = bitmapWidth;
        float h = bitmapHeight;

        //重置
        firstPath.reset();
        secondPath.reset();
        //移动两个路径的起点，一个放在原点，一个放在右上角点
        firstPath.moveTo(0, 0);
        secondPath.moveTo(w, 0);
        //两个路径都向下画直线，一个在左下角终点，一个在右下角终点
        firstPath.lineTo(0, h);
        secondPath.lineTo(w, h);
        //两个路径都画弯曲路线，汇聚到 (x, y)
        firstPath.quadTo(0, (h + y) / 2, x, y);
        secondPath.quadTo(w, (h + y) / 2, x, y);
    }

    /**
     * Both paths start at the bottom corners and run up to the top corners. The control point's y
     * is 1.5 times the target's y, so target (50, -100) gives control points (0, -150) and (w,
     * -150).
     */
    private void buildUpCurve(float x, float y) {
        //初始化各类参数
        firstMeasure.setPath(firstPath, false);
        secondMeasure.setPath(secondPath, false);

        float w = bitmapWidth;
        float h = bitmapHeight;

        //重置
        firstPath.reset();
        secondPath.reset();
        //移动两个路径的起点，一个放在左下角点，一个放在右下角点
        firstPath.moveTo(0, h);
        secondPath.moveTo(w, h);
        //两个路径都向上画直线，一个在左上角终点，一个在右上角终点
        firstPath.lineTo(0, 0);
        secondPath.lineTo(w, 0);
        //两个路径都画弯曲路线，汇聚到 (x, y)
        firstPath.quadTo(0, y / 2 * 3, x, y);
        secondPath.quadTo(w, y / 2 * 3, x, y);
    }

    /**
     * Both paths run left to right along the top and bottom edges. The control point's x is midway
     * between the right edge and the target, so w = 100 with x = 300 gives 200.
     */
    private void buildRightCurve(float x, float y) {
        //初始化各类参数
        firstMeasure.setPath(firstPath, false);
        secondMeasure.setPath(secondPath, false);

        float w = bitmapWidth;
        float h = bitmapHeight;

        //重置
        firstPath.reset();
        secondPath.reset();
        //移动两个路径的起点，一个放在原点，一个放在左下角点
        firstPath.moveTo(0, 0);
        secondPath.moveTo(0, h);
        //两个路径都向右画直线，一个在右上角终点，一个在右下角终点
        firstPath.lineTo(w, 0);
        secondPath.lineTo(w, h);
        //两个路径都画弯曲路线，汇聚到 (x, y)
        firstPath.quadTo((w + x) / 2, 0, x, y);
        secondPath.quadTo((w + x) / 2, h, x, y);
    }

    /**
     * Both paths run right to left along the top and bottom edges. The control point's x is (x -
     * w) / 2, so w = 100 with x = -200 gives -150.
     */
    private void buildLeftCurve(float x, float y) {
        //初始化各类参数
        firstMeasure.setPath(firstPath, false);
        secondMeasure.setPath(secondPath, false);

        float w = bitmapWidth;
        float h = bitmapHeight;

        //重置
        firstPath.reset();
        secondPath.reset();
        //移动两个路径的起点，一个放在右上角点，一个放在右下角点
        firstPath.moveTo(w, 0);
        secondPath.moveTo(w, h);
        //两个路径都向左画直线，一个在左上角终点，一个在左下角终点
        firstPath.lineTo(0, 0);
        secondPath.lineTo(0, h);
        //两个路径都画弯曲路线，汇聚到 (x, y)
        firstPath.quadTo((x - w) / 2, 0, x, y);
        secondPath.quadTo((x - w) / 2, h, x, y);
    }

    private void fillVertical(int distance) {
        //初始化各类参数
        firstMeasure.setPath(firstPath, false);
        secondMeasure.setPath(secondPath, false);
        float[] firstPosition = new float[]{0, 0};
        float[] secondPosition = new float[]{0, 0};
        float firstLength = firstMeasure.getLength();
        float secondLength = secondMeasure.getLength();
        //每一刻对应的路程
        float tempLength;
        //两条路径上当前的起始路程
        float firstStart;
        float secondStart;

        //第一个切点的坐标
        float fx;
        float fy;
        //第二个切点的坐标
        float sx;
        float sy;

        //当前刻两个切点的水平距离和垂直距离
        float dxx;
        float dyy;
        //每次循环之间的路程增量
        float fxxx;
        float sxxx;
        //用以计算路程增量的坐标差
        float fsdx;
        float fsdy;

        // The window starts distance steps of length/meshHeight along each path. Its per-row step
        // is the chord between the window's start and a point bitmapHeight further on, divided by
        // meshHeight. At distance 0 in DOWN mode that chord is the straight left edge, so rows
        // land at y = i*h/meshHeight, which is the unwarped grid. getPosTan pins distances to the
        // path's length, so rows that go past the end collapse onto the target point.
        tempLength = firstLength / meshHeight;
        firstStart = tempLength * distance;
        firstMeasure.getPosTan(firstStart, firstPosition, null);
        firstMeasure.getPosTan(firstStart + bitmapHeight, secondPosition, null);
        fsdx = firstPosition[0] - secondPosition[0];
        fsdy = firstPosition[1] - secondPosition[1];
        fxxx = (float) Math.sqrt(fsdx * fsdx + fsdy * fsdy) / meshHeight;
        // The second path gets its own start and step because its length can differ from the first
        // path's.
        tempLength = secondLength / meshHeight;
        secondStart = tempLength * distance;
        secondMeasure.getPosTan(secondStart, firstPosition, null);
        secondMeasure.getPosTan(secondStart + bitmapHeight, secondPosition, null);
        fsdx = firstPosition[0] - secondPosition[0];
        fsdy = firstPosition[1] - secondPosition[1];
        sxxx = (float) Math.sqrt(fsdx * fsdx + fsdy * fsdy) / meshHeight;


        // Writes rows top to bottom, each holding meshWidth+1 points, and n counts vertices in
        // that row-major order.
        if (direction == InhaleDir.DOWN) {

            int n = 0;

            // The j-th point of a row interpolates linearly between the two path points, so j = 0
            // lies on the first path and j = meshWidth on the second.
            for (int i = 0; i <= meshHeight; i++) {
                firstMeasure.getPosTan(i * fxxx + firstStart, firstPosition, null);
                secondMeasure.getPosTan(i * sxxx + secondStart, secondPosition, null);

                //1.首先计算出两个切点之间的水平距离和垂直距离
                fx = firstPosition[0];
                sx = secondPosition[0];

                fy = firstPosition[1];
                sy = secondPosition[1];

                dyy = sy - fy;
                dxx = sx - fx;

                //2.沿两个切点的连线依次放置一行网格点
                for (int j = 0; j <= meshWidth; j++) {
                    //3.x坐标增加一个梯度值，x是第一个点
                    float lx = j * dxx / meshWidth;
                    verts[(n * 2)] = lx + fx;
                    //4.y坐标按两个切点连线的斜率计算
                    verts[(n * 2) + 1] = j * dyy / meshWidth + fy;
                    n++;
                }
            }
        } else if(direction == InhaleDir.UP) {
            int n = 0;
            // The UP paths start at the bottom, so the farthest sample (i = meshHeight) is written
            // first and becomes the top row.
            for (int i = meshHeight; i >= 0; i--) {
                firstMeasure.getPosTan(i * fxxx + firstStart, firstPosition, null);
                secondMeasure.getPosTan(i * sxxx + secondStart, secondPosition, null);

                //1.首先计算出两个切点之间的水平距离和垂直距离
                fx = firstPosition[0];
                sx = secondPosition[0];

                fy = firstPosition[1];
                sy = secondPosition[1];

                dyy = sy - fy;
                dxx = sx - fx;

                //2.沿两个切点的连线依次放置一行网格点
                for (int j = 0; j <= meshWidth; j++) {
                    //3.x坐标增加一个梯度值，x是第一个点
                    float lx = j * dxx / meshWidth;
                    verts[(n * 2)] = lx + fx;
                    //4.y坐标按两个切点连线的斜率计算
                    verts[(n * 2) + 1] = j * dyy / meshWidth + fy;
                    n++;
                }
            }
        }
    }

    /**
     * Does the same as fillVertical with the axes swapped. The window and its steps are measured
     * against bitmapWidth and meshWidth, and each sample fills one column of the row-major grid.
     */
    private void fillHorizontal(int distance) {
        //初始化各类参数
        firstMeasure.setPath(firstPath, false);
        secondMeasure.setPath(secondPath, false);
        float[] firstPosition = new float[]{0, 0};
        float[] secondPosition = new float[]{0, 0};
        float firstLength = firstMeasure.getLength();
        float secondLength = secondMeasure.getLength();
        //每一刻对应的路程
        float tempLength;
        //两条路径上当前的起始路程
        float firstStart;
        float secondStart;

        //第一个切点的坐标
        float fx;
        float fy;
        //第二个切点的坐标
        float sx;
        float sy;

        //当前刻两个切点的水平距离和垂直距离
        float dxx;
        float dyy;
        //每次循环之间的路程增量
        float fxxx;
        float sxxx;
        //用以计算路程增量的坐标差
        float fsdx;
        float fsdy;

        tempLength = firstLength / meshWidth;
        firstStart = tempLength * distance;
        firstMeasure.getPosTan(firstStart, firstPosition, null);
        firstMeasure.getPosTan(firstStart + bitmapWidth, secondPosition, null);
        fsdx = firstPosition[0] - secondPosition[0];
        fsdy = firstPosition[1] - secondPosition[1];
        fxxx = (float) Math.sqrt(fsdx * fsdx + fsdy * fsdy) / meshWidth;
        tempLength = secondLength / meshWidth;
        secondStart = tempLength * distance;
        secondMeasure.getPosTan(secondStart, firstPosition, null);
        secondMeasure.getPosTan(secondStart + bitmapWidth, secondPosition, null);
        fsdx = firstPosition[0] - secondPosition[0];
        fsdy = firstPosition[1] - secondPosition[1];
        sxxx = (float) Math.sqrt(fsdx * fsdx + fsdy * fsdy) / meshWidth;

        if (direction == InhaleDir.RIGHT) {
            for (int i = 0; i <= meshWidth; i++) {
                firstMeasure.getPosTan(i * fxxx + firstStart, firstPosition, null);
                secondMeasure.getPosTan(i * sxxx + secondStart, secondPosition, null);

                //1.首先计算出两个切点之间的水平距离和垂直距离
                fx = firstPosition[0];
                sx = secondPosition[0];

                fy = firstPosition[1];
                sy = secondPosition[1];

                dxx = sx - fx;
                dyy = sy - fy;
                //2.沿两个切点的连线依次放置一列网格点
                for (int j = 0; j <= meshHeight; j++) {
                    //3.y坐标增加一个梯度值，y是第一个点
                    float ly = j * dyy / meshHeight;
                    //4.x坐标按两个切点连线的斜率计算
                    verts[(j * (meshWidth + 1) + i) * 2] = j * dxx / meshHeight + fx;
                    verts[(j * (meshWidth + 1) + i) * 2 + 1] = ly + fy;
                }
            }
        } else if (direction == InhaleDir.LEFT) {
            // The LEFT paths start at the right edge, so sample i is written to column meshWidth -
            // i, which puts the farthest sample in column 0.
            for (int i = meshWidth; i >= 0; i--) {
                firstMeasure.getPosTan(i * fxxx + firstStart, firstPosition, null);
                secondMeasure.getPosTan(i * sxxx + secondStart, secondPosition, null);

                //1.首先计算出两个切点之间的水平距离和垂直距离
                fx = firstPosition[0];
                sx = secondPosition[0];

                fy = firstPosition[1];
                sy = secondPosition[1];

                dxx = sx - fx;
                dyy = sy - fy;
                //2.沿两个切点的连线依次放置一列网格点
                for (int j = 0; j <= meshHeight; j++) {
                    //3.y坐标增加一个梯度值，y是第一个点
                    float ly = j * dyy / meshHeight;
                    //4.x坐标按两个切点连线的斜率计算
                    verts[(j * (meshWidth + 1) + meshWidth - i) * 2] = j * dxx / meshHeight + fx;
                    verts[(j * (meshWidth + 1) + meshWidth - i) * 2 + 1] = ly + fy;
                }
            }
        }
    }

    /**
     * Names which way the bitmap is pulled toward the target point, and picks both the curve shape
     * and the fill order.
     */
    public static enum InhaleDir {
        UP, DOWN, LEFT, RIGHT
    }
}
