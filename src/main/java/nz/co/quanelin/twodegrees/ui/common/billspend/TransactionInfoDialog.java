/*
 * Shows a dialog that lists one transaction's details as label and value rows, headed by its
 * category in upper case. The Builder puts the transaction and a postpay flag into the argument
 * bundle and refuses to build without a transaction. The constructor reads the transaction back,
 * and onContentCreated reads the flag while wiring the close button, the recycler and its adapter.
 * The adapter keeps only details with a non-blank value, sorts them by their natural order and
 * formats each value according to the postpay flag.
 */
package nz.co.quanelin.twodegrees.ui.common.billspend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welveza.android.controller.OverlayController;
import com.welveza.android.util2.StringUtils;
import com.welveza.android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.dto.TransactionDetailsDto;
import nz.co.quanelin.twodegrees.models.dto.TransactionDto;
import nz.co.quanelin.twodegrees.ui.common.BaseDialogController;
import nz.co.quanelin.twodegrees.ui.widget.HeaderView;

public final class TransactionInfoDialog extends BaseDialogController<BaseDialogController.OnClickListener> {

    /**
     * The Builder and the constructor share this key. The postPay key is a string literal in both
     * buildDialog and onContentCreated, so the two spellings must stay equal.
     */
    private static final String KEY_TRANSACTION = "KEY_TRANSACTION";

    private final TransactionDto transaction;

    public TransactionInfoDialog(Bundle args) {
        super(args);
        // Read once at construction. buildDialog ensures the transaction was put, so later code
        // uses it without a null check.
        this.transaction = args.getParcelable(KEY_TRANSACTION);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is handled, since it is the one view this dialog registers itself
        // on.
        if (view.getId() == R.id.dialog_transaction_close) {
            dismiss();
        }
    }

    @Override
    protected void onContentCreated(View content) {

        findView(R.id.dialog_transaction_close).setOnClickListener(this);

        RecyclerView recycler = findView(R.id.dialog_transaction_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // postPay falls back to false when the key is missing from the arguments.
        Adapter adapter = new Adapter(getArgs().getBoolean("postPay"));
        recycler.setAdapter(adapter);

        ((HeaderView) findView(R.id.dialog_transaction_type))
                .setText(transaction.getCategory().toUpperCase(Locale.ENGLISH));

        // Details are set after the adapter is attached, and setDetails notifies the adapter
        // itself.
        adapter.setDetails(transaction.getDetails());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_transaction_info;
    }

    private static final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final List<TransactionDetailsDto> details = new ArrayList<>();
        private final boolean postPay;

        public Adapter(boolean postPay) {
            this.postPay = postPay;
        }

        /**
         * Replaces the previous contents rather than appending, then drops blank values. For
         * example, details with values 5, blank and 2 give two rows, ordered by
         * TransactionDetailsDto's own ordering.
         */
        void setDetails(List<TransactionDetailsDto> details) {
            this.details.clear();
            for (TransactionDetailsDto dto : details) {
                if (StringUtils.isNotBlank(dto.getValue())) {
                    this.details.add(dto);
                }
            }

            Collections.sort(this.details);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DataViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_holder_transaction_data, parent, false));
        }

        /**
         * The last row is flagged so that bind can clear its bottom margin.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((DataViewHolder) holder).bind(details.get(position), position == details.size() - 1, postPay);
        }

        @Override
        public int getItemCount() {
            return details.size();
        }
    }

    private static final class DataViewHolder extends RecyclerView.ViewHolder {

        public DataViewHolder(View itemView) {
            super(itemView);
            leftText = (TextView) itemView.findViewById(R.id.view_transactionDataLeft);
            rightText = (TextView) itemView.findViewById(R.id.view_transactionDataRight);
            // The bottom margin from the layout is captured before any bind changes it, so a
            // recycled holder that was once the last row can get it back.
            defaultBottomMargin = ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).bottomMargin;
        }

        private TextView leftText;
        private TextView rightText;
        private final int defaultBottomMargin;

        public void bind(TransactionDetailsDto dto, boolean lastItem, boolean postPay) {
            leftText.setText(dto.getLabel());
            rightText.setText(dto.getFormattedValue(postPay));

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // Only the bottom margin changes: cleared on the last row, restored otherwise. The other margins keep their layout values.
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, lastItem ? 0 : defaultBottomMargin);
        }
    }

    public static class Builder extends OverlayController.Builder {

        private TransactionDto transaction;
        private boolean postPay;

        @Override
        public OverlayController createController() {
            return buildDialog();
        }

        public TransactionInfoDialog buildDialog() {
            // Without this guard the dialog's constructor would find no transaction in the
            // arguments.
            if (transaction == null) {
                throw new IllegalStateException("Need transaction to display this dialog!");
            }

            args.putParcelable(KEY_TRANSACTION, transaction);
            // onContentCreated reads back the same key string.
            args.putBoolean("postPay", postPay);
            return new TransactionInfoDialog(args);
        }

        public Builder setTransaction(TransactionDto transaction) {
            this.transaction = transaction;
            return this;
        }

        public Builder setPostPay(boolean postPay) {
            this.postPay = postPay;
            return this;
        }
    }
}
