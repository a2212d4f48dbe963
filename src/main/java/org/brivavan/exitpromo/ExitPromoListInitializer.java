/*
 * Builds one vertical column of tappable rows, one per PromoGameBean, and adds it as a single
 * child of the layout's exitPromoList. An empty beans list still adds an empty column.
 */
package org.brivavan.exitpromo;

import java.util.Vector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.soldierofgloryfree.R;

/** Fills the exit dialog's exitPromoList with a row a game; a tap opens its link. */
public class ExitPromoListInitializer {
	public ExitPromoListInitializer(final Activity activity, View exitLayout, Vector<PromoGameBean> beans) {
		LinearLayout rows = new LinearLayout(activity);
		rows.setOrientation(LinearLayout.VERTICAL);
		for (final PromoGameBean bean : beans) {
			TextView row = new TextView(activity);
			// concat keeps the spans of name and descript, so their formatting survives.
			row.setText(TextUtils.concat(bean.name, "\n", bean.descript));
			// The icon sits left of the text at its own size.
			row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(activity.getResources(), bean.icon), null, null, null);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// bean is final for each pass, so each row opens its own url.
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)));
				}
			});
			rows.addView(row);
		}
		((RelativeLayout) exitLayout.findViewById(R.id.exitPromoList)).addView(rows);
	}
}
