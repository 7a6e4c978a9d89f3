/*
 * Lists in-app products from a list of SkuDetails, one row per product showing its description and
 * price. Row backgrounds alternate between two green selectors by position parity. A tap reports
 * the row position to the OnProfilSelectedListner given to the constructor; the billing activity
 * uses that position to choose the SKU to buy. The context is taken from the parent each time a
 * view is created, because the constructor receives none.
 */
package com.melrara.today.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrara.today.R;
import com.melrara.today.billing.util.SkuDetails;
import com.melrara.today.interfaces.OnProfilSelectedListner;

import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

    /**
     * The list is kept by reference, so the row count always follows this list's current size.
     */
    private ArrayList<SkuDetails> mDataValues;
    private Context mContext;
    private OnProfilSelectedListner mCallBack;

    public ProductListAdapter(ArrayList<SkuDetails> listProducts, OnProfilSelectedListner listner) {
        this.mDataValues = listProducts;
        this.mCallBack = listner;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ProductListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_product_item, parent, false);
        mContext = parent.getContext();
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // A null entry leaves the text untouched, so a recycled row keeps the text of the product
        // it showed before. Otherwise the text reads description, then " pour ", then price.
        if (mDataValues.get(i) != null)
            viewHolder.mTxtRow1.setText(mDataValues.get(i).getDescription() + " pour " + mDataValues.get(i).getPrice());
        // Even positions get the light selector and odd positions the darker one: rows 0, 2 and 4
        // are light, rows 1 and 3 are dark.
        if (i % 2 == 0) {
            viewHolder.mLayout.setBackgroundResource(R.drawable.selector_bg_green_light);
        } else {
            viewHolder.mLayout.setBackgroundResource(R.drawable.selector_bg_green);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        return mDataValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;

        public final TextView mTxtRow1;
        public final RelativeLayout mLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mView.setOnClickListener(this);

            mTxtRow1 = (TextView) itemView.findViewById(R.id.item_row1);
            mLayout = (RelativeLayout) itemView.findViewById(R.id.item_bg);
        }

        @Override
        public void onClick(View view) {
            // There is no null check here, so taps reach a listener only when the constructor was
            // given a non-null one.
            mCallBack.onProfilSelected(getPosition());
        }
    }
}
