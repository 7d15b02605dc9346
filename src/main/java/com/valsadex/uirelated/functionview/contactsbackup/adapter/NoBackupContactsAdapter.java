/*
 * Shows each UserBean as a two-line row: the name on the first line and all of its phone numbers
 * on the second. Rows are recycled through convertView.
 */
package com.valsadex.uirelated.functionview.contactsbackup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;

import java.util.List;

/**
 * 联系人列表：姓名与号码
 */
public class NoBackupContactsAdapter extends ArrayAdapter<UserBean> {

    public NoBackupContactsAdapter(Context context, List<UserBean> contacts) {
        // Resource 0 is passed because getView inflates simple_list_item_2 itself.
        super(context, 0, contacts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), android.R.layout.simple_list_item_2, null);
        }
        UserBean userBean = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(userBean.getUserName());
        StringBuilder numbers = new StringBuilder();
        for (UserBean.PhoneInfo phoneInfo : userBean.getPhoneList()) {
            // Numbers are joined by two spaces with none before the first: 123 and 456 give "123
            // 456"; an empty phone list leaves the second line blank.
            numbers.append(numbers.length() > 0 ? "  " : "").append(phoneInfo.number);
        }
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(numbers);
        return convertView;
    }
}
