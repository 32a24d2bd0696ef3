/*
 * Draws a ring of five colored arc segments, each 50 degrees, starting at 5, 125, 185, 245 and 305
 * degrees, inside a square fitted to the padded area. The stroke width and starting progress come
 * from the same styled attribute set the circular view reads. onMeasure sets the bounds that
 * onDraw needs, so it must run first. Progress can be set directly or animated, and getY scales a
 * 0..100 value to degrees.
 */
package com.dradanor.orunningplus.view.MainArc

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator

import app.base.core.CustomAttrs
import app.util.AppContext

import com.intersales.denverbfh14.R

class HeartProgressView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : View(context, attributeSet, defStyle) {

    private val mTrianglePaint: Paint
    private val mProgPaint: Paint

    private var mRectF: RectF? = null

    //view的高度
    private var viewHigh = 0

    //view的宽度
    private var viewWide = 0

    //进度
    private var mProgress = 0

    /**
     * Maps a percentage to degrees: 25 gives 90 and 100 gives 360.
     */
    fun getY(x: Float): Float {
        return 360 * x / 100.0f
    }


    /**
     * Reads index 5 for the stroke width (default 15), index 2 for the paint color and index 6 for
     * the starting progress, then recycles the array.
     */
    init {
        val arr =
            context.obtainStyledAttributes(attributeSet, CustomAttrs.CircularProgressView)

        //小三角画笔
        mTrianglePaint = Paint().apply {
            isAntiAlias = true
            color = AppContext.AppHolder.getColor(R.color.icon_green_color)
            style = Paint.Style.FILL
            strokeWidth = 3f
        }

        //进度画笔设置
        mProgPaint = Paint()

        mProgPaint.style = Paint.Style.STROKE

        mProgPaint.strokeCap = Paint.Cap.ROUND //设置圆角
        //抗锯齿
        mProgPaint.isAntiAlias = true

        //防抖动
        mProgPaint.isDither = false

        //画笔宽度
        mProgPaint.strokeWidth = arr.getDimension(
            5, 15.0f
        )

        //画笔颜色
        mProgPaint.color = arr.getColor(
            2, AppContext.AppHolder.getColor(R.color.yellow_progress_color)
        )

        //进度
        mProgress = arr.getInteger(6, 0)

        //资源回收
        arr.recycle()
    }

    fun getProgress(): Int {
        return mProgress
    }

    /**
     * Each segment sets mProgPaint.color before it is drawn, so the color read from attributes in
     * init is overwritten on every draw. The segments cover 5-55, 125-175, 185-235, 245-295 and
     * 305-355 degrees. The gaps between them are 10 degrees, except for a 70-degree gap from 55 to
     * 125.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //绘制进度圆弧
        mProgPaint.color = AppContext.AppHolder.getColor(R.color.red_heart_color)
        // mRectF!! requires onMeasure to have run first.
        canvas.drawArc(mRectF!!, 5f, 50f, false, mProgPaint)
        mProgPaint.color = AppContext.AppHolder.getColor(R.color.gray_heart_color)
        canvas.drawArc(mRectF!!, 125f, 50f, false, mProgPaint)
        mProgPaint.color = AppContext.AppHolder.getColor(R.color.blue_heart_color)
        canvas.drawArc(mRectF!!, 185f, 50f, false, mProgPaint)
        mProgPaint.color = AppContext.AppHolder.getColor(R.color.green_heart_color)
        canvas.drawArc(mRectF!!, 245f, 50f, false, mProgPaint)
        mProgPaint.color = AppContext.AppHolder.getColor(R.color.yellow_heart_color)
        canvas.drawArc(mRectF!!, 305f, 50f, false, mProgPaint)
    }

    //测量
    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWide = measuredWidth - paddingLeft - paddingRight // 去除內边距后的宽度
        viewHigh = measuredHeight - paddingTop - paddingBottom // 去除内边距后的高度

        // 当前view直径大小（去除内边距）
        var diameter = (if (viewWide <= viewHigh) viewWide else viewHigh).toFloat()
        val w = mProgPaint
        // Unlike the circular view, the bounds are computed in Float without truncation. Example:
        // 200x300 with no padding and stroke 15 gives diameter 185, left 7.5 and top 57.5, so half
        // the stroke sits inside each edge.
        diameter -= w.strokeWidth //圆角补偿

        //圆弧位置
        val left = ((viewWide - diameter) / 2) + paddingLeft
        val top = ((viewHigh - diameter) / 2) + paddingTop
        mRectF = RectF(
            left,
            top,
            left + diameter,
            top + diameter
        )
    }


    /**
     * 设置进度宽度
     *
     * @param width
     */
    fun setProgWidth(width: Int) {
        // This only redraws, so the rectangle keeps the inset from the last measurement.
        mProgPaint.strokeWidth = width.toFloat()
        invalidate()
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    fun setProgress(progress: Int) {
        // There is no range check on the value.
        mProgress = progress
        invalidate()
    }

    /**
     * 设置进度
     *
     * @param progress
     * @param durationMillis
     */
    fun setProgress(progress: Int, durationMillis: Long) {
        // A zero or negative duration sets the value at once. Otherwise the value animates from
        // the current mProgress and overshoots the target before settling.
        if (durationMillis <= 0) {
            setProgress(progress)
        } else {
            val anim = ValueAnimator.ofInt(mProgress, progress)
            anim.addUpdateListener {
                // Each frame stores the animated Int and redraws.
                mProgress = it.animatedValue as Int
                invalidate()
            }
            anim.interpolator = OvershootInterpolator()
            anim.duration = durationMillis
            anim.start()
        }
    }
}
