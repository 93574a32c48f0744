/*
 * Renders visit comments, one VisitCommentBean per row, with title, score, modification time and a
 * five-star display lit according to the score. Each bind first restores every star to its
 * original drawable and then sets the first n stars to the yellow image, so a recycled row never
 * keeps stars from an earlier item. Row clicks are handed to BaseAdapter's setOnClick.
 */
package com.dallavan.mhealthp.zhuhai.adapter.evaluate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.dallavan.mhealthp.zhuhai.R;
import com.dallavan.mhealthp.zhuhai.model.app.evaluate.VisitCommentBean;

public class VisitCommenAdapter extends BaseAdapter<VisitCommentBean> {

    /**
     * These star fields are reassigned on every bindView, so they only ever point at the row being
     * bound at that moment.
     */
    ImageView iv_star1;
    ImageView iv_star2;
    ImageView iv_star3;
    ImageView iv_star4;
    ImageView iv_star5;

    public VisitCommenAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_visit_commen;
    }

    @Override
    public void bindView(View holder, int position, final VisitCommentBean item) {
        iv_star1 = holder.findViewById(R.id.iv_star1);
        iv_star2 = holder.findViewById(R.id.iv_star2);
        iv_star3 = holder.findViewById(R.id.iv_star3);
        iv_star4 = holder.findViewById(R.id.iv_star4);
        iv_star5 = holder.findViewById(R.id.iv_star5);
        setText(holder, R.id.tv_title, item.getTitle());
        setText(holder, R.id.tv_score, item.getScore());
        setText(holder, R.id.tv_time, item.getModificationTime());
        //星级
        String xl = item.getScore();
        // Turns the score string "1" to "5" into the index 0 to 4. Any other value stays -1 and no
        // star is lit.
        int xl_int = -1;
        // getScore must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (xl) {
            case "1":
                xl_int = 0;
                break;
            case "2":
                xl_int = 1;
                break;
            case "3":
                xl_int = 2;
                break;
            case "4":
                xl_int = 3;
                break;
            case "5":
                xl_int = 4;
                break;
            default:
                break;
        }
        // The reset must come before any star is set yellow. resetStar records a view's first
        // drawable as its unlit image, and that capture is only correct while the view still shows
        // its layout default.
        resetStar(iv_star1);
        resetStar(iv_star2);
        resetStar(iv_star3);
        resetStar(iv_star4);
        resetStar(iv_star5);
        // Index n lights stars 1 through n+1. For example, score "3" gives index 2, which lights
        // stars 1 to 3 while stars 4 and 5 keep their restored image. Index -1 lights none.
        switch (xl_int) {
            case 4:
                iv_star1.setImageResource(R.drawable.yellow_star);
                iv_star2.setImageResource(R.drawable.yellow_star);
                iv_star3.setImageResource(R.drawable.yellow_star);
                iv_star4.setImageResource(R.drawable.yellow_star);
                iv_star5.setImageResource(R.drawable.yellow_star);
                break;
            case 3:
                iv_star1.setImageResource(R.drawable.yellow_star);
                iv_star2.setImageResource(R.drawable.yellow_star);
                iv_star3.setImageResource(R.drawable.yellow_star);
                iv_star4.setImageResource(R.drawable.yellow_star);
                break;
            case 2:
                iv_star1.setImageResource(R.drawable.yellow_star);
                iv_star2.setImageResource(R.drawable.yellow_star);
                iv_star3.setImageResource(R.drawable.yellow_star);
                break;
            case 1:
                iv_star1.setImageResource(R.drawable.yellow_star);
                iv_star2.setImageResource(R.drawable.yellow_star);
                break;
            case 0:
                iv_star1.setImageResource(R.drawable.yellow_star);
                break;
            default:
                break;
        }
        setOnClick(holder, item, position);
    }

    /**
     * On the first call for a view, the current drawable is stored in its tag under key
     * R.id.iv_star1. Later calls restore that drawable. The one-element array lets a null drawable
     * be saved as a non-null tag, so it is not captured again once a yellow star is showing.
     */
    private void resetStar(ImageView star) {
        Object saved = star.getTag(R.id.iv_star1);
        if (saved == null) {
            saved = new Drawable[]{star.getDrawable()};
            star.setTag(R.id.iv_star1, saved);
        }
        star.setImageDrawable(((Drawable[]) saved)[0]);
    }
}
