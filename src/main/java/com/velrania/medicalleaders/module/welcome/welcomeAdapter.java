/*
 * Pager adapter that turns an array of asset image names into full-size, centre-cropped ImageView
 * pages, one per name. instantiateItem decodes each image once, tags the view with its position
 * and reuses it on later calls, because destroyItem leaves every page in the container. A tap on
 * the last page calls WelcomeActivity.enterApp, so the adapter must be built with a
 * WelcomeActivity as its context.
 */
package com.velrania.medicalleaders.module.welcome;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

import xtom.frame.XtomActivity;

//欢迎页,分页显示
public class welcomeAdapter extends PagerAdapter {
    private XtomActivity activity;
    private String[] imageNames;

    public welcomeAdapter(Context context, String[] imageNames) {
        // The cast throws ClassCastException unless the context is an XtomActivity; the click
        // handler later also needs it to be a WelcomeActivity.
        this.activity = (XtomActivity) context;
        this.imageNames = imageNames;
    }

    @Override
    public int getCount() {
        // A null array gives zero pages instead of a NullPointerException.
        return imageNames == null ? 0 : imageNames.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView; //图片容器

        // Because destroyItem never removes views, a page built once stays in the container and is
        // found again here by its position tag, whatever order the pages were built in.
        if (container.findViewWithTag(position) == null) {
            imageView = new ImageView(activity);
            //设置图片显示方式为重心居中显示
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //设置image充满整个容器
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            //加载资源
            try {
                // A missing asset is printed and leaves that page blank rather than failing the
                // pager.
                InputStream is = activity.getAssets().open(imageNames[position]);
                imageView.setImageDrawable(new BitmapDrawable(is));
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageView.setTag(position);
            container.addView(imageView);
        } else {
            imageView = (ImageView) container.findViewWithTag(position);
        }

        //添加时间监听
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //每一次点击都去判断是否为最后一页
                // Only the last position enters the app: with three names, that is position 2.
                if (position == imageNames.length - 1) {
                    //跳转到登录页
                    ((WelcomeActivity) activity).enterApp();
                }
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so the match is by identity.
        return view == object;
    }
}
