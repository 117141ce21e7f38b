/*
 * Checks a JSON string of role data on the main thread, reports it URL-encoded through
 * SDKUtils.sendData, then lists the fields in an alert dialog. The checks run in a fixed order:
 * calling thread, JSON syntax, the _id scene name, then each role field in turn. Some failures
 * toast and end the call, while others only toast and let the data still be sent. The field
 * values, dialog and text buffer are instance state shared across calls, so a call made while the
 * dialog is showing appends its values to the same dialog.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * setExtData接口监听的实现类
 * <p>
 * 注意：setExtData方法须在主线程调用，否则只弹出错误提示。
 */
public class XMExtDataListenerImpl implements XMExtDataListener {
    /**
     * Values read by the latest call. When a key whose failure does not end the call is missing,
     * the field keeps the value from an earlier call, because getString throws before assigning.
     */
    private String _id, roleId, roleName, zoneId, zoneName, balance, partyName, roleLevel;
    private AlertDialog.Builder builder;
    /**
     * Dialog built by an earlier call, if any; whether it is still showing decides if a call
     * appends to it or builds a new one.
     */
    private AlertDialog dialog;
    /**
     * Dialog text, created along with a new dialog and set to null by that dialog's confirm
     * button.
     */
    private StringBuffer sb;

    /**
     * 校验扩展数据，上报后通过弹框展示各字段的值
     */
    @Override
    public void setExtData(Activity activity, final String extData) {

        // Off the main thread only an error dialog is shown; nothing is parsed or sent.
        if (!SDKUtils.getInstance().isMainThread()) {
            SDKUtils.showErrorDialog(activity, "Please Call setExtData Method In MainThread !");
            return;

        }
        Log.i("XM", "doSetExtData");

        // Digits only, and the star also accepts an empty string; combined with the length check
        // below, "123" passes while "12a" or a 19-digit value gets a toast.
        final Pattern pattern = Pattern.compile("[0-9]*");

        JSONObject json;
        try {
            json = new JSONObject(extData);
        } catch (JSONException e1) {
            Toast.makeText(activity, "数据扩展JSON格式错误！请检查是否为标准json格式！", Toast.LENGTH_LONG).show();
            e1.printStackTrace();
            return;
        }
        try {
            _id = json.getString("_id");
            // Only these three scene names go on; any other value, or a missing key, ends the call
            // after a toast.
            if (!("enterServer".equals(_id)) && !("levelUp".equals(_id)) && !("createRole".equals(_id))) {
                Toast.makeText(activity, "请传入指定的场景_id的字符串，enterServer，levelUp，createRole。",
                        Toast.LENGTH_LONG).show();
                return;
            }
        } catch (JSONException e1) {
            Toast.makeText(activity,
                    "请传入指定的场景_id的字符串，enterServer，levelUp，createRole。", Toast.LENGTH_LONG)
                    .show();
            e1.printStackTrace();
            return;
        }
        try {
            roleId = json.getString("roleId");
            // A non-numeric, too long or missing roleId only warns and the call goes on to send
            // the data; roleLevel, zoneId and balance are handled the same way.
            if (!pattern.matcher(roleId).matches() || roleId.length() >= 19) {
                Toast.makeText(activity, "请传入小于19位的数字roleId！", Toast.LENGTH_LONG)
                        .show();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            roleName = json.getString("roleName");
            // An empty roleName ends the call before anything is sent; partyName below follows the
            // same rule.
            if ("".equals(roleName) || null == roleName) {
                Toast.makeText(activity, "roleName不能为空，请参考Demo以及文档！",
                        Toast.LENGTH_LONG).show();
                return;
            }
        } catch (JSONException e1) {
            Toast.makeText(activity, "请传入string类型的roleName！",
                    Toast.LENGTH_LONG).show();
            e1.printStackTrace();
            return;
        }
        try {
            roleLevel = json.getString("roleLevel");
            if (!pattern.matcher(roleLevel).matches() || roleLevel.length() >= 19) {
                Toast.makeText(activity, "请传入小于19位的数字roleLevel！", Toast.LENGTH_LONG)
                        .show();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            zoneId = json.getString("zoneId");
            if (!pattern.matcher(zoneId).matches() || zoneId.length() >= 19) {
                Toast.makeText(activity, "请传入小于19位的数字zoneId！", Toast.LENGTH_LONG)
                        .show();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            zoneName = json.getString("zoneName");
            if ("".equals(zoneName) || null == zoneName) {
                Toast.makeText(activity, "zoneName不能为空，请参考Demo以及文档！",
                        Toast.LENGTH_LONG).show();
                return;
            }
        } catch (JSONException e1) {
            // Unlike a missing roleName or partyName, a missing zoneName shows a toast but does
            // not end the call.
            e1.printStackTrace();
            Toast.makeText(activity, "请传入string类型的zoneName！",
                    Toast.LENGTH_LONG).show();
        }
        try {
            balance = json.getString("balance");
            if (!pattern.matcher(balance).matches() || balance.length() >= 19) {
                Toast.makeText(activity, "请传入小于19位的数字balance！", Toast.LENGTH_LONG)
                        .show();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            partyName = json.getString("partyName");
            if ("".equals(partyName) || null == partyName) {
                Toast.makeText(activity, "partyName不能为空，请参考Demo以及文档！",
                        Toast.LENGTH_LONG).show();
                return;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            Toast.makeText(activity, "请传入string类型的partyName！",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // 上报URL编码后的扩展数据
        try {
            Log.i("XM", extData);
            // The raw JSON text, not the parsed fields, is URL-encoded as UTF-8 and sent under the
            // name setExtData before any dialog is shown.
            SDKUtils.getInstance().sendData(activity, "setExtData", URLEncoder.encode(extData, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 弹框显示上传的数据；弹框已显示时追加到原内容之后
        if (null != dialog && dialog.isShowing()) {
            sb.append("*************\n");

            sb.append("_id = " + _id + "\n");
            sb.append("roleId = " + roleId + "\n");
            sb.append("roleName = " + roleName + "\n");
            sb.append("roleLevel = " + roleLevel + "\n");
            sb.append("zoneId = " + zoneId + "\n");
            sb.append("zoneName = " + zoneName + "\n");
            sb.append("balance = " + balance + "\n");
            sb.append("partyName = " + partyName + "\n");

            dialog.setMessage(sb.toString());
        } else {
            // The dialog was never built or is no longer showing, so a fresh buffer and dialog are
            // made and text from older calls is dropped.
            sb = new StringBuffer();
            builder = new AlertDialog.Builder(activity);
            dialog = builder.create();
            dialog.setTitle("用户扩展数据：（请检查以下值是否符合文档要求）");

            sb.append("_id = " + _id + "\n");
            sb.append("roleId = " + roleId + "\n");
            sb.append("roleName = " + roleName + "\n");
            sb.append("roleLevel = " + roleLevel + "\n");
            sb.append("zoneId = " + zoneId + "\n");
            sb.append("zoneName = " + zoneName + "\n");
            sb.append("balance = " + balance + "\n");
            sb.append("partyName = " + partyName + "\n");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dropping the buffer means the next call finds no showing dialog and
                            // builds a new one instead of appending.
                            sb = null;
                            dialog.dismiss();
                        }
                    });
            dialog.setMessage(sb.toString());
            dialog.show();
        }
    }

}
