/*
 * Loads the child categories of one category and shows them as tappable icons in a flow layout.
 * getInstance obtains the loader using the category's cid and stores the container. load sends the
 * loader's id as the "parent" parameter of "goods.types". fillData rebuilds the icon list, and
 * each icon opens TypeGoodsListActivity for its type.
 */
package com.nortevio.xjrzk.ui.loader.home;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevio.framework.ui.view.widget.FlowAligmentLayout;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.ui.activity.TypeGoodsListActivity;
import com.nortevio.xjrzk.util.ShopGoodsType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsTypeLoader extends Loader {

    private ViewGroup group;

    /**
     * Returns null when Loader.getInstance yields none, so callers must check before use.
     */
    public static GoodsTypeLoader getInstance(ShopGoodsType type, ViewGroup group) {

        GoodsTypeLoader loader = Loader.getInstance(GoodsTypeLoader.class, type.getCid().longValue());

        if(null == loader){
            return null;
        }

        loader.group = group;
        return loader;
    }
    @Override
    protected void load(Context context) {

        Map<String, Object> mData = new HashMap<String, Object>();
        mData.put("parent", getId());
        request(context, "goods.types", mData);

    }

    @Override
    protected void fillData(LayoutInflater inflater, String json, long page, long totals) {

        // group must contain ID_TYPE_ICONLIST; existing icons are removed so a reload replaces
        // them rather than adding duplicates.
        FlowAligmentLayout layout = (FlowAligmentLayout) group.findViewById(R.id.ID_TYPE_ICONLIST);
        layout.removeAllViews();

        List<ShopGoodsType> types = Json2Bean.parseJsonList(json, ShopGoodsType.class);
        for(ShopGoodsType tp : types){
            View view = createIcon(inflater, layout, tp);
            layout.addView(view);
        }
    }

    View createIcon(LayoutInflater inflater, ViewGroup viewGroup, ShopGoodsType type) {

        View view = inflater.inflate(R.layout.item_type_icon, viewGroup, false);
        // The click handler reads the type back from this tag and does nothing if the tag is null.
        view.setTag(type);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopGoodsType type = (ShopGoodsType) v.getTag();
                if(null != type){

                    Intent intent = new Intent(GoodsTypeLoader.this.getActivity(), TypeGoodsListActivity.class);
                    // The activity receives the cid under "type" and the display name under
                    // "typeName".
                    intent.putExtra("type", type.getCid());
                    intent.putExtra("typeName", type.getName());
                    GoodsTypeLoader.this.startActivity(intent);
                }
            }
        });
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.iconCeil);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();

        DisplayMetrics dm = this.getActivity().getResources().getDisplayMetrics();

        // four icons per row
        int w = dm.widthPixels / 4 - (params.leftMargin + params.rightMargin);

        // Example: with a 1080 px wide screen and margins of 8 and 8, w = 1080 / 4 - 16 = 254 px.
        params.width = w;
        view.setLayoutParams(params);

        ImageView imageView = (ImageView) view.findViewById(R.id.typeIcon);
        TextView textView = (TextView) view.findViewById(R.id.typeName);

        // Uses the ImageLoader singleton directly, not the activity's image loader used by the
        // adapters.
        ImageLoader.getInstance().displayImage(type.getIcon(), imageView);
        textView.setText(type.getName());

        return view;
    }
}
