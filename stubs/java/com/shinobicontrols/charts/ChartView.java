/*
 * Stand-in for the ShinobiCharts library (com.shinobicontrols.charts), used because the library is not served
 * by Maven Central. Only the members the app calls are here.
 */
package com.shinobicontrols.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The view that is a ShinobiChart; use it in layouts as com.shinobicontrols.charts.ChartView.
 *
 * It draws its line and column series against its number axes. An axis without a default range spans the data
 * of all series, widened by its range paddings. A touch tracks the point nearest to it (by x) on the first
 * series with the crosshair enabled: the crosshair and tooltip are drawn there and the tracking listener is
 * told, with the y values handed over as Doubles.
 */
public class ChartView extends View implements ShinobiChart {

    private static final int TICK_COUNT = 5;

    private final ChartStyle style = new ChartStyle();
    private final Legend legend = new Legend();
    private final Crosshair crosshair = new Crosshair();
    private final List<Series> series = new ArrayList<>();
    private final DefaultTooltipView tooltipView;
    private final Tooltip tooltip;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF plotArea = new RectF();
    private Axis xAxis;
    private Axis yAxis;
    private OnTrackingInfoChangedForTooltipListener onTrackingInfoChangedForTooltipListener;
    private CartesianSeries<?> trackedSeries;
    private int trackedIndex = -1;
    /**
     * x minimum, x maximum, y minimum and y maximum of the last layout, or null when there was nothing to plot.
     */
    private double[] ranges;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tooltipView = new DefaultTooltipView(context);
        tooltip = new Tooltip(tooltipView);
    }

    @Override
    public void setLicenseKey(String licenseKey) {
        // Any key is accepted.
    }

    @Override
    public Axis getXAxis() {
        return xAxis;
    }

    @Override
    public Axis getYAxis() {
        return yAxis;
    }

    @Override
    public void setXAxis(Axis axis) {
        xAxis = axis;
    }

    @Override
    public void setYAxis(Axis axis) {
        yAxis = axis;
    }

    @Override
    public void removeXAxis(Axis axis) {
        if (xAxis == axis) {
            xAxis = null;
        }
    }

    @Override
    public void removeYAxis(Axis axis) {
        if (yAxis == axis) {
            yAxis = null;
        }
    }

    @Override
    public ChartStyle getStyle() {
        return style;
    }

    @Override
    public List<Series> getSeries() {
        return Collections.unmodifiableList(series);
    }

    @Override
    public void addSeries(Series aSeries) {
        if (!series.contains(aSeries)) {
            series.add(aSeries);
            aSeries.chart = this;
        }
    }

    @Override
    public void removeSeries(Series aSeries) {
        if (series.remove(aSeries)) {
            aSeries.chart = null;
        }
        if (trackedSeries == aSeries) {
            trackedSeries = null;
            trackedIndex = -1;
        }
    }

    @Override
    public Legend getLegend() {
        return legend;
    }

    @Override
    public Crosshair getCrosshair() {
        return crosshair;
    }

    @Override
    public void setOnTrackingInfoChangedForTooltipListener(OnTrackingInfoChangedForTooltipListener listener) {
        onTrackingInfoChangedForTooltipListener = listener;
    }

    @Override
    public void redrawChart() {
        invalidate();
    }

    /**
     * Tracking starts on the first touch down or move in this stub, whereas ShinobiCharts shows
     * its crosshair only after a long press on the chart.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && trackPointNearest(event.getX())) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Tracks the point nearest to the given x pixel on the first series with the crosshair enabled. False when
     * no such series has points.
     */
    private boolean trackPointNearest(float touchX) {
        if (!layoutChart()) {
            return false;
        }
        for (Series aSeries : series) {
            CartesianSeries<?> cartesianSeries = (CartesianSeries<?>) aSeries;
            List<? extends DataPoint<?, ?>> points = pointsOf(cartesianSeries);
            if (!cartesianSeries.isCrosshairEnabled() || points.isEmpty()) {
                continue;
            }
            int nearest = 0;
            for (int i = 1; i < points.size(); i++) {
                if (Math.abs(toPixelX(valueOf(points.get(i).getX())) - touchX)
                        < Math.abs(toPixelX(valueOf(points.get(nearest).getX())) - touchX)) {
                    nearest = i;
                }
            }
            if (cartesianSeries != trackedSeries || nearest != trackedIndex) {
                trackedSeries = cartesianSeries;
                trackedIndex = nearest;
                DataPoint<Object, Double> point = withDoubleY(points.get(nearest));
                tooltip.setTrackedSeries(cartesianSeries);
                tooltip.setCenter(point);
                tooltipView.setText(((NumberAxis) yAxis).getFormattedString(point.getY()));
                if (onTrackingInfoChangedForTooltipListener != null) {
                    onTrackingInfoChangedForTooltipListener.onTrackingInfoChanged(tooltip,
                            withDoubleY(points.get(Math.max(0, nearest - 1))),
                            withDoubleY(points.get(Math.min(points.size() - 1, nearest + 1))),
                            point);
                }
                invalidate();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(style.getBackgroundColor());
        fill(style.getCanvasBackgroundColor());
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom(), paint);
        if (!layoutChart()) {
            return;
        }
        fill(style.getPlotAreaBackgroundColor());
        canvas.drawRect(plotArea, paint);
        drawXAxis(canvas, (NumberAxis) xAxis);
        drawYAxis(canvas, (NumberAxis) yAxis);

        canvas.save();
        canvas.clipRect(plotArea);
        for (Series aSeries : series) {
            if (aSeries instanceof ColumnSeries) {
                drawColumnSeries(canvas, (ColumnSeries) aSeries);
            } else if (aSeries instanceof LineSeries) {
                drawLineSeries(canvas, (LineSeries) aSeries);
            }
        }
        canvas.restore();

        drawLegend(canvas);
        drawCrosshair(canvas);
    }

    /**
     * Works out the axis ranges and the plot area for the current size. False when there is nothing to plot.
     */
    private boolean layoutChart() {
        ranges = null;
        if (!(xAxis instanceof NumberAxis) || !(yAxis instanceof NumberAxis)) {
            return false;
        }
        NumberAxis x = (NumberAxis) xAxis;
        NumberAxis y = (NumberAxis) yAxis;
        double[] xRange = rangeOf(x, true);
        double[] yRange = rangeOf(y, false);
        if (xRange == null || yRange == null) {
            return false;
        }
        float margin = dp(4);
        float left = getPaddingLeft() + margin;
        TickStyle yTickStyle = y.getStyle().getTickStyle();
        if (yTickStyle.isLabelsShown()) {
            labelPaint(yTickStyle);
            float widest = y.getExpectedLongestLabel() == null ? 0 : paint.measureText(y.getExpectedLongestLabel());
            for (Double tick : ticksOf(y, yRange)) {
                if (tick < yRange[0] || tick > yRange[1]) {
                    continue;
                }
                widest = Math.max(widest, paint.measureText(y.getFormattedString(tick)));
            }
            left += widest + dp(yTickStyle.getTickGap());
        }
        float bottom = getHeight() - getPaddingBottom() - margin;
        TickStyle xTickStyle = x.getStyle().getTickStyle();
        if (xTickStyle.isLabelsShown()) {
            labelPaint(xTickStyle);
            float labelsHeight = paint.getFontSpacing();
            if (xTickStyle.getLabelOrientation() == TickMark.Orientation.VERTICAL) {
                labelsHeight = 0;
                for (Double tick : ticksOf(x, xRange)) {
                    if (tick < xRange[0] || tick > xRange[1]) {
                        continue;
                    }
                    labelsHeight = Math.max(labelsHeight, paint.measureText(x.getFormattedString(tick)));
                }
            }
            bottom -= labelsHeight + dp(xTickStyle.getTickGap());
        }
        plotArea.set(left, getPaddingTop() + margin, getWidth() - getPaddingRight() - margin, bottom);
        if (plotArea.width() <= 0 || plotArea.height() <= 0) {
            return false;
        }
        ranges = new double[]{xRange[0], xRange[1], yRange[0], yRange[1]};
        return true;
    }

    /**
     * The default range of the axis, else the range of the data of all series widened by the range paddings
     * (columns also span zero and half a column either side). Null when there is no data.
     */
    private double[] rangeOf(NumberAxis axis, boolean isXAxis) {
        NumberRange defaultRange = axis.getDefaultRange();
        double minimum;
        double maximum;
        if (defaultRange != null) {
            minimum = defaultRange.getMinimum();
            maximum = defaultRange.getMaximum();
        } else {
            minimum = Double.POSITIVE_INFINITY;
            maximum = Double.NEGATIVE_INFINITY;
            for (Series aSeries : series) {
                List<? extends DataPoint<?, ?>> points = pointsOf((CartesianSeries<?>) aSeries);
                for (DataPoint<?, ?> point : points) {
                    double value = valueOf(isXAxis ? point.getX() : point.getY());
                    minimum = Math.min(minimum, value);
                    maximum = Math.max(maximum, value);
                }
                if (aSeries instanceof ColumnSeries && !points.isEmpty()) {
                    if (isXAxis) {
                        minimum -= 0.5;
                        maximum += 0.5;
                    } else {
                        minimum = Math.min(minimum, 0);
                        maximum = Math.max(maximum, 0);
                    }
                }
            }
            if (minimum > maximum) {
                return null;
            }
            minimum -= axis.getRangePaddingLow();
            maximum += axis.getRangePaddingHigh();
        }
        if (maximum <= minimum) {
            minimum -= 0.5;
            maximum = minimum + 1;
        }
        return new double[]{minimum, maximum};
    }

    /**
     * The major tick values set on the axis, else about five round values across the range.
     */
    private static List<Double> ticksOf(NumberAxis axis, double[] range) {
        if (axis.getMajorTickMarkValues() != null) {
            return axis.getMajorTickMarkValues();
        }
        double roughStep = (range[1] - range[0]) / (TICK_COUNT - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(roughStep)));
        double step = magnitude;
        for (double factor : new double[]{2, 5, 10}) {
            if (step < roughStep) {
                step = magnitude * factor;
            }
        }
        List<Double> ticks = new ArrayList<>();
        double first = Math.ceil(range[0] / step) * step;
        for (int i = 0; first + i * step <= range[1]; i++) {
            ticks.add(first + i * step);
        }
        return ticks;
    }

    private void drawXAxis(Canvas canvas, NumberAxis axis) {
        AxisStyle axisStyle = axis.getStyle();
        TickStyle tickStyle = axisStyle.getTickStyle();
        for (Double tick : ticksOf(axis, new double[]{ranges[0], ranges[1]})) {
            if (tick < ranges[0] || tick > ranges[1]) {
                continue;
            }
            float x = toPixelX(tick);
            if (axisStyle.getGridlineStyle().isGridlinesShown()) {
                stroke(axisStyle.getGridlineStyle().getLineColor(), 1);
                canvas.drawLine(x, plotArea.top, x, plotArea.bottom, paint);
            }
            if (tickStyle.isMajorTicksShown()) {
                stroke(axisStyle.getLineColor(), 1);
                canvas.drawLine(x, plotArea.bottom, x, plotArea.bottom + dp(4), paint);
            }
            if (tickStyle.isLabelsShown()) {
                labelPaint(tickStyle);
                String label = axis.getFormattedString(tick);
                float top = plotArea.bottom + dp(tickStyle.getTickGap());
                if (tickStyle.getLabelOrientation() == TickMark.Orientation.VERTICAL) {
                    canvas.save();
                    canvas.rotate(-90, x, top);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, x, top - (paint.ascent() + paint.descent()) / 2, paint);
                    canvas.restore();
                } else {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, x, top - paint.ascent(), paint);
                }
            }
        }
        stroke(axisStyle.getLineColor(), 1);
        canvas.drawLine(plotArea.left, plotArea.bottom, plotArea.right, plotArea.bottom, paint);
    }

    private void drawYAxis(Canvas canvas, NumberAxis axis) {
        AxisStyle axisStyle = axis.getStyle();
        TickStyle tickStyle = axisStyle.getTickStyle();
        for (Double tick : ticksOf(axis, new double[]{ranges[2], ranges[3]})) {
            if (tick < ranges[2] || tick > ranges[3]) {
                continue;
            }
            float y = toPixelY(tick);
            if (axisStyle.getGridlineStyle().isGridlinesShown()) {
                stroke(axisStyle.getGridlineStyle().getLineColor(), 1);
                canvas.drawLine(plotArea.left, y, plotArea.right, y, paint);
            }
            if (tickStyle.isMajorTicksShown()) {
                stroke(axisStyle.getLineColor(), 1);
                canvas.drawLine(plotArea.left - dp(4), y, plotArea.left, y, paint);
            }
            if (tickStyle.isLabelsShown()) {
                labelPaint(tickStyle);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axis.getFormattedString(tick), plotArea.left - dp(tickStyle.getTickGap()),
                        y - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
        stroke(axisStyle.getLineColor(), 1);
        canvas.drawLine(plotArea.left, plotArea.top, plotArea.left, plotArea.bottom, paint);
    }

    /**
     * Draws the line, and with a fill style the area down (or up) to the baseline. Values below the baseline
     * take the below-baseline colours.
     */
    private void drawLineSeries(Canvas canvas, LineSeries lineSeries) {
        List<? extends DataPoint<?, ?>> points = pointsOf(lineSeries);
        if (points.isEmpty()) {
            return;
        }
        LineSeriesStyle lineStyle = lineSeries.getStyle();
        Number baseline = lineSeries.getBaseline();
        float baselineY = baseline == null ? plotArea.bottom : toPixelY(baseline.doubleValue());
        baselineY = Math.max(plotArea.top, Math.min(plotArea.bottom, baselineY));

        path.reset();
        for (int i = 0; i < points.size(); i++) {
            float x = toPixelX(valueOf(points.get(i).getX()));
            float y = toPixelY(valueOf(points.get(i).getY()));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }

        boolean filled = lineStyle.getFillStyle() != SeriesStyle.FillStyle.NONE;
        if (filled) {
            boolean gradient = lineStyle.getFillStyle() == SeriesStyle.FillStyle.GRADIENT;
            Path area = new Path(path);
            area.lineTo(toPixelX(valueOf(points.get(points.size() - 1).getX())), baselineY);
            area.lineTo(toPixelX(valueOf(points.get(0).getX())), baselineY);
            area.close();
            fill(lineStyle.getAreaColor());
            if (gradient) {
                paint.setShader(new LinearGradient(0, plotArea.top, 0, baselineY, lineStyle.getAreaColor(),
                        lineStyle.getAreaColorGradient(), Shader.TileMode.CLAMP));
            }
            drawInBand(canvas, area, plotArea.top, baselineY);
            fill(lineStyle.getAreaColorBelowBaseline());
            if (gradient) {
                paint.setShader(new LinearGradient(0, baselineY, 0, plotArea.bottom,
                        lineStyle.getAreaColorGradientBelowBaseline(), lineStyle.getAreaColorBelowBaseline(),
                        Shader.TileMode.CLAMP));
            }
            drawInBand(canvas, area, baselineY, plotArea.bottom);
            paint.setShader(null);
        }

        stroke(filled ? lineStyle.getAreaLineColor() : lineStyle.getLineColor(),
                filled ? lineStyle.getAreaLineWidth() : lineStyle.getLineWidth());
        if (baseline == null) {
            canvas.drawPath(path, paint);
            return;
        }
        drawInBand(canvas, path, plotArea.top, baselineY);
        paint.setColor(filled ? lineStyle.getAreaLineColorBelowBaseline() : lineStyle.getLineColorBelowBaseline());
        drawInBand(canvas, path, baselineY, plotArea.bottom);
    }

    /**
     * Draws one column per point from zero to its value, as wide as one x unit less the axis paddings.
     */
    private void drawColumnSeries(Canvas canvas, ColumnSeries columnSeries) {
        ColumnSeriesStyle columnStyle = columnSeries.getStyle();
        AxisStyle xAxisStyle = xAxis.getStyle();
        double halfWidth = (1 - xAxisStyle.getInterSeriesSetPadding() - xAxisStyle.getInterSeriesPadding()) / 2;
        float zeroY = Math.max(plotArea.top, Math.min(plotArea.bottom, toPixelY(0)));
        for (DataPoint<?, ?> point : pointsOf(columnSeries)) {
            double x = valueOf(point.getX());
            float y = toPixelY(valueOf(point.getY()));
            boolean belowBaseline = valueOf(point.getY()) < 0;
            RectF column = new RectF(toPixelX(x - halfWidth), Math.min(y, zeroY), toPixelX(x + halfWidth),
                    Math.max(y, zeroY));
            if (columnStyle.getFillStyle() != SeriesStyle.FillStyle.NONE) {
                fill(belowBaseline ? columnStyle.getAreaColorBelowBaseline() : columnStyle.getAreaColor());
                canvas.drawRect(column, paint);
            }
            if (columnStyle.isLineShown()) {
                stroke(belowBaseline ? columnStyle.getLineColorBelowBaseline() : columnStyle.getLineColor(), 1);
                canvas.drawRect(column, paint);
            }
        }
    }

    /**
     * Lists the titles of the series shown in the legend, with a swatch of their colour, at the top left of the
     * plot area.
     */
    private void drawLegend(Canvas canvas) {
        if (legend.getVisibility() != View.VISIBLE) {
            return;
        }
        float textSize = sp(12);
        float x = plotArea.left + dp(8);
        float y = plotArea.top + dp(8);
        for (Series aSeries : series) {
            if (!aSeries.isShownInLegend() || aSeries.getTitle() == null) {
                continue;
            }
            SeriesStyle seriesStyle = aSeries.getStyle();
            if (seriesStyle instanceof LineSeriesStyle) {
                fill(((LineSeriesStyle) seriesStyle).getFillStyle() == SeriesStyle.FillStyle.NONE
                        ? ((LineSeriesStyle) seriesStyle).getLineColor() : ((LineSeriesStyle) seriesStyle).getAreaColor());
            } else {
                fill(((ColumnSeriesStyle) seriesStyle).getAreaColor());
            }
            canvas.drawRect(x, y, x + textSize, y + textSize, paint);
            fill(yAxis.getStyle().getTickStyle().getLabelColor());
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(aSeries.getTitle(), x + textSize + dp(4), y - paint.ascent() - (paint.getFontSpacing() - textSize) / 2, paint);
            y += textSize + dp(4);
        }
    }

    /**
     * Draws the crosshair lines through the tracked point, and the tooltip text in a box above the tooltip
     * centre.
     */
    private void drawCrosshair(Canvas canvas) {
        if (trackedSeries == null) {
            return;
        }
        List<? extends DataPoint<?, ?>> points = pointsOf(trackedSeries);
        if (trackedIndex < 0 || trackedIndex >= points.size()) {
            return;
        }
        CrosshairStyle crosshairStyle = crosshair.getStyle();
        DataPoint<?, ?> point = points.get(trackedIndex);
        float x = toPixelX(valueOf(point.getX()));
        float y = toPixelY(valueOf(point.getY()));
        stroke(crosshairStyle.getLineColor(), crosshairStyle.getLineWidth());
        canvas.drawLine(x, plotArea.top, x, plotArea.bottom, paint);
        canvas.drawLine(plotArea.left, y, plotArea.right, y, paint);
        if (!crosshair.isTooltipEnabled() || tooltipView.getText() == null) {
            return;
        }
        DataPoint<?, ?> center = tooltip.getCenter() == null ? point : tooltip.getCenter();
        float centerX = toPixelX(valueOf(center.getX()));
        float centerY = toPixelY(valueOf(center.getY()));
        String text = tooltipView.getText().toString();
        paint.setTextSize(sp(crosshairStyle.getTooltipTextSize()));
        float padding = dp(6);
        float width = paint.measureText(text) + 2 * padding;
        float height = paint.getFontSpacing() + 2 * padding;
        float left = Math.max(0, Math.min(getWidth() - width, centerX - width / 2));
        float top = Math.max(0, Math.min(getHeight() - height, centerY - height - dp(8)));
        RectF box = new RectF(left, top, left + width, top + height);
        fill(crosshairStyle.getTooltipBackgroundColor());
        canvas.drawRect(box, paint);
        stroke(crosshairStyle.getTooltipBorderColor(), 1);
        canvas.drawRect(box, paint);
        fill(crosshairStyle.getTooltipTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, box.centerX(), box.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    private void drawInBand(Canvas canvas, Path shape, float top, float bottom) {
        if (bottom <= top) {
            return;
        }
        canvas.save();
        canvas.clipRect(plotArea.left, top, plotArea.right, bottom);
        canvas.drawPath(shape, paint);
        canvas.restore();
    }

    private static List<? extends DataPoint<?, ?>> pointsOf(CartesianSeries<?> cartesianSeries) {
        SimpleDataAdapter<?, ?> dataAdapter = cartesianSeries.getDataAdapter();
        if (dataAdapter == null) {
            return Collections.emptyList();
        }
        return dataAdapter.getDataPoints();
    }

    private static DataPoint<Object, Double> withDoubleY(DataPoint<?, ?> point) {
        return new DataPoint<Object, Double>(point.getX(), valueOf(point.getY()));
    }

    private static double valueOf(Object number) {
        return ((Number) number).doubleValue();
    }

    private float toPixelX(double value) {
        return (float) (plotArea.left + (value - ranges[0]) / (ranges[1] - ranges[0]) * plotArea.width());
    }

    private float toPixelY(double value) {
        return (float) (plotArea.bottom - (value - ranges[2]) / (ranges[3] - ranges[2]) * plotArea.height());
    }

    private void fill(int color) {
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    private void stroke(int color, float widthDp) {
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(widthDp));
        paint.setColor(color);
    }

    private void labelPaint(TickStyle tickStyle) {
        fill(tickStyle.getLabelColor());
        paint.setTextSize(sp(tickStyle.getLabelTextSize()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
