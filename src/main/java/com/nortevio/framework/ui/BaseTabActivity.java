/*
 * Bottom tab bar: each TextView child of a given layout becomes a tab, paired by position with a
 * fragment from the subclass's initFragments. initTab adds all fragments hidden to R.id.container
 * in one transaction, then resetTab shows the chosen one and restyles every tab with its active or
 * default icon and text color. After one successful run initTab does nothing on later calls.
 */
package com.nortevio.framework.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevio.framework.ui.lib.UI;
import com.nortevio.xjrzk.R;

public abstract class BaseTabActivity extends BaseActivity{
    /**
     * Indexed in step with tabText; position i of both belongs to the same tab.
     */
    private Fragment[] fragments;
    private TextView[] tabText;
    private int     defaultTextColor;
    private int     activeTextColor;
    private int[]   defaultIcon;
    private int[]   activeIcon;
    private boolean hasInited=false;
    /**
     * Page most recently passed to resetTab.
     */
    protected int   index = 0;
    protected int   itemCount = 0; //属性不能被子类初始化，父类初始化

    /**
     * Expects defaultRes and activeRes to hold one drawable id per TextView tab, and both color
     * arguments to be color resource ids.
     */
    protected void initTab(ViewGroup tabLay, int[] defaultRes, int activeRes[], int defTextColorRes, int actTextColorRes) {
        if(!hasInited){
            //初始化之前判断一下，传进来的切片array,一一对应还是不对应
            if(defaultRes.length != activeRes.length){
                Log.e("Initial Tab", "The length of defaultBackground is different from activeBackground");
                return;
            }
            //传入图片[提供的引用]，而非实际的引用，创建Fragment Array
            int screenWidth = UI.getScreenWidth(getWindowManager().getDefaultDisplay());
            // Each tab gets an equal share of the screen width, for example 1080 px over 4 icons
            // gives 270 px per tab.
            screenWidth /= defaultRes.length;
            // Sized by all children, so when some children are not TextViews the trailing slots
            // stay null; only the first itemCount entries are used.
            tabText   = new TextView[tabLay.getChildCount()];
            fragments = new Fragment[tabLay.getChildCount()];
            itemCount = 0;
            for(int i=0; i<tabLay.getChildCount(); i++){
                View child = tabLay.getChildAt(i);
                if(child instanceof TextView){
                    tabText[itemCount] = (TextView)child;
                    tabText[itemCount].setWidth(screenWidth);
                    // The tag is the tab's position among the TextViews, not its child index, and
                    // the click listener passes it straight to resetTab.
                    tabText[itemCount].setTag(Integer.valueOf(itemCount));
                    tabText[itemCount].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    tabText[itemCount].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetTab((int)v.getTag());
                        }
                    });
                    itemCount++;
                }
            }
            //判断一下，切片引用array是不是跟TextView数量一致
            if(defaultRes.length != itemCount){
                // Returning here leaves hasInited false, so initTab can be called again.
                Log.e("initTab", "The length of defaultBackground is different from TextView");
                return;
            }
            //进入初始化阶段
            defaultIcon     = defaultRes;
            activeIcon      = activeRes;
            defaultTextColor= defTextColorRes;
            activeTextColor = actTextColorRes;
            //初始化Fragments,这个由子类实现父类的abstract方法来产生的
            fragments = initFragments();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            for(int i=0; i<fragments.length; i++){
                // Adding every fragment once and hiding it means switching tabs only toggles
                // visibility, so each fragment keeps its state.
                transaction.add(R.id.container, fragments[i]);
                transaction.hide(fragments[i]);
            }
            transaction.commit();
            //默认第0页
            resetTab(0);
            hasInited = true;
        }
    }

    public abstract Fragment[] initFragments();

    /**
     * Calls the OnTabClick hook first, then builds one transaction over all tabs; for page 2 of 4,
     * tab 2 gets activeIcon[2] as its top drawable, the active color and a show, while tabs 0, 1
     * and 3 get default styling and a hide.
     */
    public void resetTab(int page){
        OnTabClick(page);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for(int i=0; i<itemCount; i++){
            if(i == page){
                tabText[i].setCompoundDrawablesWithIntrinsicBounds(0, activeIcon[i], 0, 0);
                // Colors are kept as resource ids and resolved through _getColor on every switch.
                tabText[i].setTextColor(_getColor(activeTextColor));
                transaction.show(fragments[i]);
            }else{
                tabText[i].setCompoundDrawablesWithIntrinsicBounds(0, defaultIcon[i], 0, 0);
                tabText[i].setTextColor(_getColor(defaultTextColor));
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
        this.index = page;
    }

    /**
     * Called before the visual switch, including for the initial page 0 from initTab.
     */
    protected abstract void OnTabClick(int page);;
}
