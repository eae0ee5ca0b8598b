/*
 * Runs the user page. onBind fills a Holder with the page's views and wires their clicks.
 * initLoginStatus, called on every resume and after logout, switches the header between the
 * logged-in and logged-out layouts. The three shop menu items and the avatar/login button first
 * run LoginManager.checkLogin and send logged-out users to LoginManager.toLogin. The version check
 * and About Us entries act without any login check.
 */
package com.nortevio.xjrzk.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevio.framework.lib.LoginManager;
import com.nortevio.framework.ui.BaseFragment;
import com.nortevio.quickui.lib.Func;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.cls.Taobao;
import com.nortevio.xjrzk.ui.activity.FavoriteActivity;
import com.nortevio.xjrzk.ui.activity.NetPageActivity;
import com.nortevio.xjrzk.ui.loader.other.UpdateLoader;
import com.nortevio.xjrzk.util.NetPage;
import com.nortevio.xjrzk.util.User;

/**
 * 用户Fragment
 */
public class MeFragment extends BaseFragment {

    /**
     * Created once on the first onBind; later binds reuse the same object and overwrite its view
     * fields.
     */
    private Holder holder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_me, container, false);
     onBind(view);
        return view;
    }

    /**
     * A null token shows the logged-out header directly without calling checkLogin. Otherwise
     * checkLogin decides which callback fills in the header.
     */
    protected void initLoginStatus(){
        String token = com.nortevio.framework.lib.LoginManager.getToken();
        if (token != null) {
            com.nortevio.framework.lib.LoginManager.checkLogin(getActivity(), new com.nortevio.framework.lib.LoginManager.OnCheckLoginListener() {
                @Override
                public void logined(User user) {

                    holder.btnLogin.setVisibility(View.GONE);

                    holder.username.setVisibility(View.VISIBLE);
                    holder.btn_logout.setVisibility(View.VISIBLE);
                    // A Taobao session takes precedence: its avatar and nick are shown. Without
                    // one, the default avatar and the username passed through Func.encShowMobile
                    // are used.
                    Session session = com.nortevio.framework.lib.LoginManager.getTaobaoSession();
                    if (session != null) {
                        ImageLoader.getInstance().displayImage(session.avatarUrl, holder.avator);
                        holder.username.setText(session.nick);
                    } else {
                        holder.avator.setImageResource(R.mipmap.me_avator_1);
                        holder.username.setText(Func.encShowMobile(user.getUsername()));
                    }


                }

                @Override
                public void noLogin() {
                    holder.btnLogin.setVisibility(View.VISIBLE);
                    holder.username.setVisibility(View.GONE);
                    holder.btn_logout.setVisibility(View.GONE);
                    holder.avator.setImageResource(R.mipmap.me_avator_1);
                }
            });
        } else {
            holder.btnLogin.setVisibility(View.VISIBLE);
            holder.username.setVisibility(View.GONE);
            holder.btn_logout.setVisibility(View.GONE);
            holder.avator.setImageResource(R.mipmap.me_avator_1);
        }
    }

    /**
     * Login state is checked on every resume, not only at creation, so changes made while the
     * fragment was hidden appear here.
     */
    @Override
    public void onResume() {
        super.onResume();
        initLoginStatus();
    }

    /**
     * Must run before initLoginStatus, which uses the holder's avatar, login, username and logout
     * views.
     */
    protected void onBind(View view) {
        if (holder == null) {
            holder = new Holder();
        }
        holder.avator = (ImageView) view.findViewById(R.id.ID_ME_AVATOR);
        holder.btnLogin = (TextView) view.findViewById(R.id.ID_BTN_LOGIN);
        holder.aboutUs = (TextView) view.findViewById(R.id.ABOUT_US);
        holder.username = (TextView) view.findViewById(R.id.ID_Username);
        holder.menu_shop = (ViewGroup) view.findViewById(R.id.menu_shop);
        holder.versionCheck = (TextView) view.findViewById(R.id.versionCheck);
        holder.versionCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's own inflater because this fragment keeps no inflater.
                UpdateLoader.getInstance(true).render(getActivity().getLayoutInflater(),getActivity());
            }
        });
        holder.btn_logout = (Button) view.findViewById(R.id.btn_logout);
        int viewNums = holder.menu_shop.getChildCount();

        for (int i= 0;i<viewNums;i++){
            View itemView = holder.menu_shop.getChildAt(i);
            // Each menu child's index is stored as its tag, and the click handler reads it back.
            // Index 0 opens orders, 1 opens FavoriteActivity and 2 opens the cart. Any further
            // child passes the login check but does nothing.
            itemView.setTag(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    com.nortevio.framework.lib.LoginManager.checkLogin(getActivity(), new com.nortevio.framework.lib.LoginManager.OnCheckLoginListener() {
                        @Override
                        public void logined(User user) {
                            // The tag is unboxed from the Integer set above; the captured v is the
                            // item that was clicked.
                            int position = (int)v.getTag();
                            switch (position){
                                case 0:
                                    Taobao.toOrder(getActivity());
                                    break;
                                case 1:
                                    Intent intent = new Intent(getActivity(),FavoriteActivity.class);
                                    startActivity(intent);
                                    break;
                                case 2:
                                    Taobao.toCart(getActivity());
                                    break;
                            }
                        }

                        @Override
                        public void noLogin() {
                            com.nortevio.framework.lib.LoginManager.toLogin(getActivity());
                        }
                    });
                }
            });
        }
        // Shared by the avatar and login button. A logged-in user gets no action; only a
        // logged-out user is sent to the login screen.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.nortevio.framework.lib.LoginManager.checkLogin(getActivity(), new com.nortevio.framework.lib.LoginManager.OnCheckLoginListener() {
                    @Override
                    public void logined(User user) {


                    }

                    @Override
                    public void noLogin() {
                        com.nortevio.framework.lib.LoginManager.toLogin(getActivity());
                    }
                });

            }
        };
        holder.avator.setOnClickListener(onClickListener);
        holder.btnLogin.setOnClickListener(onClickListener);
        holder.aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is described by a NetPage labelled about_us and passed as the
                // Serializable extra "item".
                NetPage netPage = new NetPage();
                netPage.setLabel("about_us");
                netPage.setName("关于我们");
                Intent intent = new Intent(getActivity(), NetPageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", netPage);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        holder.btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.nortevio.framework.lib.LoginManager.logout(getActivity(), new com.nortevio.framework.lib.LoginManager.OnLogoutListener() {
                    @Override
                    public void logout() {
                        // After logout the header is rebuilt through the same token check used on
                        // resume.
                        initLoginStatus();
                    }
                });
            }
        });
    }

    /**
     * Holds this fragment's views so the login callbacks can update them after onBind.
     */
    class Holder {
        ImageView avator;
        TextView btnLogin;
        TextView aboutUs;
        TextView username;
        TextView versionCheck;
        Button btn_logout;
        ViewGroup menu_shop;
    }
}
