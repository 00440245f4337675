/*
 * Provides a Dialog with two uses. The viewInfo overloads inflate a given layout, show it, then
 * fill a message and wire its confirm and cancel buttons. submittheCandidates shows a
 * top-anchored, half-screen list of the OrgAndAct entries in orgMapAct, each with a delete button.
 * A delete removes the entry from the map, unchecks it in the caller's SelMuchAdapter and drops it
 * from the list. The confirm handler must be stored with setOnClick before viewInfo, because
 * viewInfo reads it while wiring.
 */
package com.example.risenstapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.IndexActivity;
import com.example.risenstapp.adapter.OmnipotentAdapter;
import com.example.risenstapp.adapter.OmnipotentViewHodler;
import com.example.risenstapp.adapter.SelMuchAdapter;
import com.example.risenstapp.model.OrgAndAct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DialogUtil extends Dialog implements View.OnClickListener {
    /**
     * Set only by the map constructor and keyed by uuid. submittheCandidates needs it non-null.
     */
    private LinkedHashMap<String, OrgAndAct> orgMapAct;
    private ImageView imgClose;

    /**
     * The cancelable constructor leaves this null, so viewInfo and submittheCandidates need one of
     * the other constructors.
     */
    Context mContext;

    public DialogUtil(Context context) {
        super(context);
        mContext = context;
    }

    public DialogUtil(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected DialogUtil(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    public DialogUtil(Context context, LinkedHashMap<String, OrgAndAct> orgMapAct) {
        super(context, R.style.diag);
        mContext = context;
        this.orgMapAct = orgMapAct;
    }


    View.OnClickListener listener;

    public interface ConfirmApi {
        void setConfirmApi(View.OnClickListener listener);
    }

    public void viewInfo(int view, String msg, boolean confirmBtnIsDisplay) {
        viewInfo(view, msg, confirmBtnIsDisplay, false);
    }

    /**
     * isDismiss decides whether a cancel click closes the dialog. Otherwise cancel only calls
     * getIndexViewId.
     */
    public void viewInfo(int view, String msg, boolean confirmBtnIsDisplay, final boolean isDismiss) {
        View mview = LayoutInflater.from(mContext).inflate(view, null);
        // Android requires window features to be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTitle("系统提示");
        this.setContentView(mview);
        // An exception from show is ignored, and the button wiring below still runs.
        try {
            this.show();
        } catch (Exception e) {

        }
        // The layout must define tvMsgContext, btnConfirm and btnCance, or the calls below throw.
        TextView tvMsgContext = (TextView) mview.findViewById(R.id.tvMsgContext);
        Button btnConfirm = (Button) mview.findViewById(R.id.btnConfirm);
        Button btnCance = (Button) mview.findViewById(R.id.btnCance);
        if (!confirmBtnIsDisplay) {
            btnConfirm.setVisibility(View.GONE);
        } else {
            // With the confirm button visible but no listener set, a toast asks for one and the
            // button does nothing.
            if (listener == null) {
                Toast.makeText(mContext, "请传入点击事件", Toast.LENGTH_SHORT).show();
            } else {
                btnConfirm.setOnClickListener(listener);
            }
        }
        tvMsgContext.setText(msg);
        btnCance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's context must be an IndexActivity, or this cast throws on the cancel
                // click.
                IndexActivity indexActivity = (IndexActivity) mContext;
                indexActivity.getIndexViewId();
                if (isDismiss) {
                    new StringRequestUtil(mContext, "正在获取获取数据,请稍后...");
                    dismiss();

                }
            }
        });
    }


    /**
     * Defaults to showing the cancel button.
     */
    public void viewInfo(int view, String msg, boolean confirmBtnIsDisplay, int type) {
        viewInfo(view, msg, confirmBtnIsDisplay, type, true);
    }

    public void viewInfo(int view, String msg, boolean confirmBtnIsDisplay, int type, boolean cancelBtnIsDisplay) {
        View mview = LayoutInflater.from(mContext).inflate(view, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTitle("系统提示");
        this.setContentView(mview);
        try {
            this.show();
        } catch (Exception e) {
        }
        TextView tvMsgContext = (TextView) mview.findViewById(R.id.tvMsgContext);
        Button btnConfirm = (Button) mview.findViewById(R.id.btnConfirm);
        Button btnCance = (Button) mview.findViewById(R.id.btnCance);
        if (type == Constants.dialogNormalStyle) {
            btnConfirm.setText("确定");
            btnCance.setText("取消");
        }
        if (!confirmBtnIsDisplay) {
            btnConfirm.setVisibility(View.GONE);
        } else {
            if (listener == null) {
                Toast.makeText(mContext, "请传入点击事件", Toast.LENGTH_SHORT).show();
            } else {
                btnConfirm.setOnClickListener(listener);
            }
        }
        tvMsgContext.setText(msg);
        // Hiding cancel still leaves its dismiss handler attached.
        if (!cancelBtnIsDisplay) {
            btnCance.setVisibility(View.GONE);
        }
        btnCance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnClick(View.OnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Returns without showing when the map is empty. The list is a snapshot of the map values in
     * insertion order.
     */
    public void submittheCandidates(final Activity activity, final SelMuchAdapter adapter) {
        if (orgMapAct.size() <= 0) {
            return;
        }
        final List<OrgAndAct> list = new ArrayList<>();
        for (OrgAndAct orgAndAct : orgMapAct.values()) {
            list.add(orgAndAct);
        }

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // With gravity TOP, y is an offset down from the top edge.
        params.y = 100;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        params.width = screenWidth;
        // Full screen width and half its height, so a 1920-pixel-tall display gives a 960-pixel
        // dialog.
        params.height = screenHeight / 2;
        window.setAttributes(params);

        setCancelable(true);
        LinearLayout dialogVIewMain = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.submitthe_candidates, null);
        imgClose = (ImageView) dialogVIewMain.findViewById(R.id.close);
        imgClose.setOnClickListener(this);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dialogVIewMain.getLayoutParams();
        // A view inflated with a null parent has no layout params, so new ones of the dialog's
        // size are made.
        LinearLayout.LayoutParams mlp = dialogVIewMain.getLayoutParams() == null ? new LinearLayout.LayoutParams(params.width, params.height) : lp;
        dialogVIewMain.setLayoutParams(mlp);
        ListView listView = (ListView) dialogVIewMain.findViewById(R.id.listview);
        OmnipotentAdapter<OrgAndAct> actFullNameAdapter = new OmnipotentAdapter<OrgAndAct>(list, mContext, R.layout.submitthe_candidates_list_item) {

            @Override
            public void cutomeView(OrgAndAct item, final OmnipotentViewHodler viewHodler, final int position) {
                TextView activityFullName = (TextView) viewHodler.getView(R.id.tv_ActOrg);
                activityFullName.setText(item.getCractFullName());
                ((ImageView) viewHodler.getView(R.id.iv_delete)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is fixed when the row is bound. The map and the adapter are
                        // updated using list.get(position) before list.remove(position), and that
                        // order is needed for both to find the right uuid.
                        orgMapAct.remove(list.get(position).getUuid());
                        // 取消候选列表中对应项的选中状态
                        List<OrgAndAct> checkedList = adapter.getList();
                        for (OrgAndAct act : checkedList) {
                            if (act.getUuid().equals(list.get(position).getUuid())) {
                                act.setIschecked(false);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        list.remove(position);
                        // Resolves to the enclosing OmnipotentAdapter, redrawing the dialog's list
                        // after the removal.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        listView.setAdapter(actFullNameAdapter);
        setContentView(dialogVIewMain);
        // Shows only after the content view is set, so the list appears at the size chosen above.
        this.show();
    }

    @Override
    public void onClick(View v) {
    }
}
