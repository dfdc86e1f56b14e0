/*
 * Supplies a two-level forum list to an ExpandableListView: each group is a ForumDTO category with
 * its title and post count, and each child is one of its subcategories with its own post count and
 * an arrow icon. Group and child views are reused through convertView, and each property that
 * varies by position is set again on every call so recycled rows look right. Connector lines are
 * shown or hidden by position: the first group has no line above, the last has none below, and the
 * last child of each group gets a shortened connector.
 */
package com.it.prepbuddies.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.it.prepbuddies.R;
import com.it.prepbuddies.dto.ForumDTO;
import com.it.prepbuddies.utils.FontIcon;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<ForumDTO> _listDataHeader; // header items
    // child data in format of header title, child items
    private HashMap<String, List<ForumDTO.Subcategory>> _listDataChild;

    public ExpandableListAdapter(Context context, List<ForumDTO> listDataHeader,
                                 HashMap<String, List<ForumDTO.Subcategory>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // A title missing from the map makes get return null, and the following get throws.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).getCategoryTitle())
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ForumDTO.Subcategory dto = _listDataHeader.get(groupPosition).getSubcategories().get(childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        TextView tvPost = (TextView) convertView.findViewById(R.id.tv_posts);
        View viewConnect = (View) convertView.findViewById(R.id.view_connect);
        View viewBigLine = (View) convertView.findViewById(R.id.view_big_line);
        FontIcon fiArrowRight = (FontIcon) convertView.findViewById(R.id.fi_arrow_right);

        fiArrowRight.setIcon(0xe901);

        ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) viewConnect.getLayoutParams();
        // The layout's own connector height is saved once in the view's tag under its id, before
        // anything changes it. A recycled view that was shrunk as a last child can then get its
        // full height back.
        if (viewConnect.getTag(R.id.view_connect) == null) {
            viewConnect.setTag(R.id.view_connect, params.height);
        }
        // For a group with 3 subcategories, child 2 is the last and its connector is cut to 54
        // pixels; children 0 and 1 get the saved height.
        if (childPosition == _listDataHeader.get(groupPosition).getSubcategories().size()-1){
            params.height = 54;
        } else {
            params.height = (Integer) viewConnect.getTag(R.id.view_connect);
        }
        viewConnect.setLayoutParams(params);

        txtListChild.setText(dto.getTitle());
        tvPost.setText("(Posts: " + dto.getTotalPost() + ")");

        // The long vertical line is hidden under every child of the last group, since no group
        // follows it.
        if (groupPosition == _listDataHeader.size()-1){
            viewBigLine.setVisibility(View.INVISIBLE);
        }else {
            viewBigLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category title absent from the map makes get return null and the size call throw.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).getCategoryTitle())
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ForumDTO dto = _listDataHeader.get(groupPosition);


        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, layout_ attributes on the root of list_group are not applied, so
            // the row takes the list's default sizing.
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);

        TextView tvPost = (TextView) convertView.findViewById(R.id.tv_posts);
        View viewTopLine = (View) convertView.findViewById(R.id.view_top);
        View viewBottomLine = (View) convertView.findViewById(R.id.view_bottom);
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_group);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_open);

        // Set on each call because the bold style is not part of the data; recycled headers keep
        // it either way.
        lblListHeader.setTypeface(null, Typeface.BOLD);

        lblListHeader.setText(dto.getCategoryTitle());
        tvPost.setText("(Posts: "+dto.getTotalPost()+")");

        // The top line is hidden for the first group and the bottom line for the last, so a list
        // with one group shows neither.
        if (groupPosition == 0){
            viewTopLine.setVisibility(View.INVISIBLE);
        }else {
            viewTopLine.setVisibility(View.VISIBLE);
        }

        if (groupPosition == _listDataHeader.size()-1){
            viewBottomLine.setVisibility(View.INVISIBLE);
        }else {
            viewBottomLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
