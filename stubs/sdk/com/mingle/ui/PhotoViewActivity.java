// Stands in for PhotoViewActivity of the mingle photo viewer (not served by any registry): pages through the
// pictures (urls, file:// included) of the list extra n, starting at position p. For type q "local" a "删除"
// button returns RESULT_OK with the shown picture's index as the int extra "position".
package com.mingle.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pages through the n list with one ImageView per page, filled by ImageLoader and removed from the
 * pager when destroyed. The "current/total" caption follows onPageSelected and is also set after
 * the jump to p, because jumping to page 0, where the pager already is, selects no new page. The
 * local delete button only reports the shown index, and nothing is removed here.
 */
public class PhotoViewActivity extends Activity {

    /** Extra keys: the picture list, the index to show first, and the type ("local" allows deleting). */
    public static final String n = "photo_urls";
    public static final String p = "photo_position";
    public static final String q = "photo_type";

    private ViewPager pager;
    private TextView indexText;
    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(n);
        pager = new ViewPager(this);
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(container.getContext());
                ImageLoader.getInstance().displayImage(urls.get(position), view);
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indexText.setText((position + 1) + "/" + urls.size());
            }
        });

        FrameLayout root = new FrameLayout(this);
        root.addView(pager);
        indexText = new TextView(this);
        indexText.setTextColor(0xFFFFFFFF);
        indexText.setPadding(0, 24, 0, 24);
        root.addView(indexText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        if ("local".equals(getIntent().getStringExtra(q))) {
            Button deleteButton = new Button(this);
            deleteButton.setText("删除");
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK, new Intent().putExtra("position", pager.getCurrentItem()));
                    finish();
                }
            });
            root.addView(deleteButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        setContentView(root);
        pager.setCurrentItem(getIntent().getIntExtra(p, 0));
        indexText.setText((pager.getCurrentItem() + 1) + "/" + urls.size());
    }
}
