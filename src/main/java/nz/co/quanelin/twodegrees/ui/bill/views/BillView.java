/*
 * Shows a bill summary inflated from view_bill inside a padded vertical LinearLayout, and paints
 * its own white background whose bottom edge is a row of downward-pointing triangles. initViews
 * prepares the triangle stamp and the paints. onLayout rebuilds the line the triangles are stamped
 * along to fit the current size, and onDraw fills the body and stamps the edge. bind fills the
 * text views and chooses which overdue parts are shown.
 */
package nz.co.quanelin.twodegrees.ui.bill.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welveza.android.util2.ViewUtils;
import com.welveza.android.widget.TextView;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.util.TextStyles;

public class BillView extends LinearLayout {

    private TextView nameView;
    private View overdueContainer;
    private TextView overdueAmountView;
    private View overdueMessage;
    private View overdueDivider;
    private TextView totalDueLabelView;
    private TextView totalDueAmountView;
    private TextView dueDateView;

    /**
     * Size of one edge triangle, read from dimension resources; both values must be set before
     * createTrianglePath runs.
     */
    private int triangleWidth;
    private int triangleHeight;
    private Paint strokePaint;
    private Paint fillPaint;
    private Path trianglePath;

    public BillView(Context context) {
        super(context);
        initViews(context, null, 0, 0);
    }

    public BillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0, 0);
    }

    public BillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, 0);
    }

    public BillView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        triangleWidth = getResources().getDimensionPixelSize(R.dimen.bill_triangle_width);
        triangleHeight = getResources().getDimensionPixelSize(R.dimen.bill_triangle_height);

        fillPaint = new Paint();
        fillPaint.setColor(0xFFFFFFFF);
        fillPaint.setAntiAlias(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        } else {
            fillPaint.setStyle(Paint.Style.FILL);
        }

        // Copies the fill colour, anti-aliasing and style, then stamps the triangle shape every
        // triangleWidth pixels along any path it draws.
        strokePaint = new Paint(fillPaint);
        strokePaint.setStrokeWidth(triangleHeight);
        strokePaint.setPathEffect(new PathDashPathEffect(createTrianglePath(), triangleWidth, 0, PathDashPathEffect.Style.TRANSLATE));

        trianglePath = new Path();


        int padding = getResources().getDimensionPixelSize(R.dimen.padding_16);
        setPadding(padding, padding, padding, padding);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_bill, this);

        nameView = ViewUtils.findView(this, R.id.bill_name);
        overdueContainer = ViewUtils.findView(this, R.id.bill_overdue_container);
        overdueAmountView = ViewUtils.findView(this, R.id.bill_overdue_amount);
        overdueMessage = ViewUtils.findView(this, R.id.bill_overdue_message);
        overdueDivider = ViewUtils.findView(this, R.id.bill_overdue_divider);
        totalDueLabelView = ViewUtils.findView(this, R.id.bill_total_due_amount_label);
        totalDueAmountView = ViewUtils.findView(this, R.id.bill_total_due_amount);
        dueDateView = ViewUtils.findView(this, R.id.bill_dueDate_message);
        // ViewGroups skip onDraw by default; without this call the background and triangles would
        // not be painted.
        setWillNotDraw(false);
    }

    public void bind(String name, String overdueAmount, double overdueAmountValue,
                     String totalDueAmountLabel, String totalDueAmount, double totalDueAmountValue,
                     String dueDate) {
        // The divider and message follow whether an overdue string is given, and the container is
        // then shown only for a positive amount; a non-null string with value 0 shows the message
        // and divider but hides the container.
        setOverdueVisible(overdueAmount != null);
        nameView.setText(name);
        overdueAmountView.setText(overdueAmount);
        ViewUtils.setVisible(overdueAmountValue > 0d, overdueContainer);
        totalDueLabelView.setText(totalDueAmountLabel);
        totalDueAmountView.setText(totalDueAmount);
        // Only a negative total gets the green bold heading style.
        if(totalDueAmountValue < 0d) {
            TextStyles.applyStyle(totalDueAmountView, totalDueAmount, R.style.Text_Heading3_Bold_Green);
        }
        dueDateView.setText(dueDate);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centres the whole number of triangles that covers the width: a width of 1000 with
        // triangleWidth 30 gives 34 triangles spanning 1020 px, so the line starts at -10 and 10
        // px is cut off on each side.
        int calculatedTriangles = (int) Math.ceil((double) getWidth() / triangleWidth);
        float offsetFromEdge = (calculatedTriangles * triangleWidth) - getWidth();

        trianglePath.reset();
        // The line sits triangleHeight above the bottom, so the stamped triangles hang down to the
        // bottom edge.
        trianglePath.moveTo(-offsetFromEdge/2, getHeight() - triangleHeight);
        trianglePath.lineTo(getWidth(), getHeight() - triangleHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The body stops where the triangles begin; below that, only the triangles are painted.
        canvas.drawRect(0, 0, getWidth(), getHeight() - triangleHeight, fillPaint);
        canvas.drawPath(trianglePath, strokePaint);
    }

    private void setOverdueVisible(boolean visible) {
        ViewUtils.setVisible(visible, overdueContainer, overdueDivider, overdueMessage);
    }

    /**
     * Downward-pointing triangle: from the origin to the bottom point at half width, back up to
     * full width, then closed.
     */
    private Path createTrianglePath() {
        Path p = new Path();
        p.moveTo(0, 0);
        p.rLineTo(triangleWidth/2, triangleHeight);
        p.rLineTo(triangleWidth/2, -triangleHeight);
        p.close();
        return p;
    }
}
