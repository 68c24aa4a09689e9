package app.zalvefen;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.ViewIds;
import app.common.ViewUtils;

import cb.v_2;

import com.bumptech.glide.Glide;

import l2.z_2;

import ob.p_2;

import pb.i_2;

import u2.h_2;

public final class ZalveFenViewHolder extends RecyclerView.ViewHolder {
    public ZalveFenViewHolder(View view) {
        super(view);
        i_2.g(view, "view");
    }

    /**
     * The listener may be null, in which case a click does nothing.
     */
    private static final void dispatchClick(p_2<? super View, ? super ZalveFenViewData, v_2> listener, ZalveFenViewData item, View view) {
        i_2.g(item, "$item");
        if (listener != null) {
            i_2.f(view, "it");
            listener.j(view, item);
        }
    }

    public final void bind(final ZalveFenViewData item, final p_2<? super View, ? super ZalveFenViewData, v_2> listener) {
        i_2.g(item, "item");
        View view = this.itemView;
        // Loads the image into zalveFenImageView, passing 8 dp converted to pixels for the
        // current screen density.
        Glide.t(view.getContext()).r(item.getImage()).a(h_2.i0(new z_2(ViewUtils.dpToPx(8)))).H0(n2.c_2.i()).into((ImageView) view.findViewById(ViewIds.zalveFenImageView));
        ((ImageView) view.findViewById(ViewIds.zalveFenImageView)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                ZalveFenViewHolder.dispatchClick(listener, item, view2);
            }
        });
    }
}
