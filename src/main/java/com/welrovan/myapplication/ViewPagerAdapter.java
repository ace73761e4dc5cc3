/*
 * Builds each home-screen page on demand. instantiateItem inflates a GridView, backs it with an
 * ArrayAdapter over that page's app list, adds it to the container and returns the grid itself as
 * the page key. destroyItem removes that same view, and isViewFromObject matches it by identity.
 * Cells are inflated once at the height given to the constructor, then reused and refilled with
 * the app at their position.
 */
package com.welrovan.myapplication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.welrovan.myapplication.model.AppObject;
import com.welrovan.myapplication.model.PagerObject;

import java.util.List;

/**
 * One page of the home screen per PagerObject: its apps in a grid of 4 columns, each cell
 * cellHeight tall with the app's icon and name. A tap on a cell opens that app.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<PagerObject> pagerList;
    private final int cellHeight;

    public ViewPagerAdapter(Context context, List<PagerObject> pagerList, int cellHeight) {
        this.context = context;
        this.pagerList = pagerList;
        this.cellHeight = cellHeight;
    }

    @Override
    public int getCount() {
        return pagerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Captured as final so the cell adapter and the click listener both read this page's apps
        // by grid position.
        final List<AppObject> apps = pagerList.get(position).getAppList();
        GridView grid = (GridView) LayoutInflater.from(context).inflate(R.layout.pager_page, container, false);
        grid.setAdapter(new ArrayAdapter<AppObject>(context, R.layout.app_cell, apps) {
            @Override
            public View getView(int i, View cell, ViewGroup parent) {
                if (cell == null) {
                    cell = LayoutInflater.from(context).inflate(R.layout.app_cell, parent, false);
                    // The height is applied only when a cell is first inflated; a recycled cell
                    // keeps it, so only its icon and label are rewritten below.
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
                }
                ((ImageView) cell.findViewById(R.id.imgAppIcon)).setImageDrawable(apps.get(i).getImage());
                ((TextView) cell.findViewById(R.id.txtAppName)).setText(apps.get(i).getName());
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The app is opened through the package manager's launch intent for its package
                // name, since AppObject stores no activity name.
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(apps.get(i).getPackageName()));
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
