/*
 * View that draws a bitmap warped through a 20x20 InhaleMesh, shifted by an offset matrix, and
 * animates the mesh step by step. setBitmap must come first, then the offsets and target position,
 * then setInhaleDir, which reads them to rebuild the translation, the target and the mesh size.
 * startInhaleAnimation then runs an 800 ms value animation whose values are passed to the mesh,
 * with a redraw on each value.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.veltadex.fanta.feature.column.view.dialogfragment.DialogAnimations.IntValueAnimation;
import com.veltadex.fanta.feature.column.view.dialogfragment.InhaleMesh;

/**
 * 展示图片，并对图片网格化处理
 */
public class BitmapMeshSampleView extends View {

    private final boolean isMeshFrozen = false;

    private Bitmap bitmap;
    private final Paint meshPaint;
    /**
     * Keeps the last target passed to the mesh.
     */
    private final float[] targetPoint = new float[] {0.0f, 0.0f};
    private final Matrix bitmapMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();

    private final InhaleMesh inhaleMesh;

    private float horizontalOffset = 0.0f;
    private float verticalOffset = 0.0f;

    private float targetX = 0.0f;
    private float targetY = 0.0f;

    public BitmapMeshSampleView(Context context) {
        super(context);
        //画笔
        meshPaint = new Paint();
        inhaleMesh = new InhaleMesh(20, 20);
    }

    public BitmapMeshSampleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //画笔
        meshPaint = new Paint();
        inhaleMesh = new InhaleMesh(20, 20);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Dereferences the argument, so the bitmap passed in must not be null.
        inhaleMesh.inhaleTo(this.bitmap.getWidth(), this.bitmap.getHeight());
    }
    //横偏移
    public void setHorizontalOffset(float horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }
    //竖偏移
    public void setVerticalOffset(float verticalOffset) {
        this.verticalOffset = verticalOffset;
    }
    //设置位置
    public void setTargetPosition(float x, float y) {
        this.targetX = x;
        this.targetY = y;
    }
    //设置吸入方向
    public void setInhaleDir(InhaleMesh.InhaleDir dir) {
        inhaleMesh.setDirection(dir);
        //重置
        bitmapMatrix.reset();
        bitmapMatrix.setTranslate(horizontalOffset, verticalOffset);
        // Keeps the inverse of the offset translation alongside the matrix itself.
        bitmapMatrix.invert(inverseMatrix);
        updateTarget(targetX, targetY);

        setMeshSize(this.bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }
    //吸入动画开始
    public boolean startInhaleAnimation(boolean reverse, Animation.AnimationListener listener) {
        Animation animation = getAnimation();
        // Starts only when no animation is attached or the previous one has ended. Otherwise it
        // returns false and leaves the running animation alone.
        if (animation == null || animation.hasEnded()) {
            IntValueAnimation intValueAnimation = new
                    IntValueAnimation(21, reverse, new IntValueAnimation.ValueListener() {
                @Override
                public void onValueChanged(int value) {
                    // Each animated value is passed to the mesh, then a redraw is requested so
                    // onDraw picks up the new vertices.
                    inhaleMesh.inhaleAt(value);
                    invalidate();
                }
            });
            //设置时长
            intValueAnimation.setDuration(800);
            if (listener != null) {
                intValueAnimation.setAnimationListener(listener);
            }
            startAnimation(intValueAnimation);
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setBitmap has run.
        if (bitmap != null) {
            //移动图片
            canvas.concat(bitmapMatrix);
            //按网格绘制图片
            canvas.drawBitmapMesh(bitmap, inhaleMesh.getMeshWidth(),
                    inhaleMesh.getMeshHeight(),
                    inhaleMesh.getVertices(),
                    0, null, 0, meshPaint);
        }
    }


    private void setMeshSize(float width, float height) {
        inhaleMesh.setMeshSize((int) width, (int) height);
    }

    private void updateTarget(float fromX, float fromY) {
        targetPoint[0] = fromX;
        targetPoint[1] = fromY;
        inhaleMesh.inhaleTo(fromX, fromY);

    }

}
