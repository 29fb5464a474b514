/*
 * Feeds an ExpandableListView with medical records grouped under headers: each CatatanMedisHeader
 * is a group, and its item list holds the CatatanMedisModel rows shown as children. Group and
 * child views are built on demand, and every lookup goes through groups by position, so the list
 * must match what the view was last told about. Child rows carry delete and edit buttons. Delete
 * changes both the in-memory groups and the CatatanMedisTable, while edit hands the record's
 * sequence numbers to CatatanMedisFormActivity.
 */
package com.evdenex.app.PasienQu.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenex.app.PasienQu.CatatanMedisFormActivity;
import com.evdenex.app.PasienQu.R;
import com.evdenex.app.PasienQu.databases.CatatanMedisTable;
import com.evdenex.app.PasienQu.models.CatatanMedisHeader;
import com.evdenex.app.PasienQu.models.CatatanMedisModel;

import java.util.ArrayList;

public class CatatanMedisAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<CatatanMedisHeader> groups;
    private CatatanMedisTable data;
    /**
     * Points at this adapter itself so the anonymous click listeners can call
     * notifyDataSetChanged.
     */
    private CatatanMedisAdapter adapter;

    /**
     * Swaps the list without notifying, so the caller must call notifyDataSetChanged afterwards
     * for the view to redraw.
     */
    public void setGroups(ArrayList<CatatanMedisHeader> groups){
        this.groups = groups;
    }

    public CatatanMedisAdapter(Context context, ArrayList<CatatanMedisHeader> groups, CatatanMedisTable data){
        this.context = context;
        this.groups = groups;
        this.data = data;
        adapter = this;
    }

    /**
     * Finds the group with contains and indexOf, which rely on CatatanMedisHeader's equals. If no
     * group matches, a new one is appended at the end, and the item is then appended to that
     * group's list. No redraw is triggered here.
     */
    public void addItem(CatatanMedisModel item, CatatanMedisHeader group) {
        if (!groups.contains(group)) {
            groups.add(group);
        }
        int index = groups.indexOf(group);
        ArrayList<CatatanMedisModel> ch = groups.get(index).getItems();
        ch.add(item);
        groups.get(index).setItems(ch);
    }
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<CatatanMedisModel> chList = groups.get(groupPosition).getItems();
        return chList.get(childPosition);
    }

    /**
     * Ids are plain positions, so they shift when rows are removed.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final CatatanMedisModel child = (CatatanMedisModel) getChild(groupPosition, childPosition);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.catatan_medis_detail_list, null);
        }

        TextView anamnesaTxt = (TextView) convertView.findViewById(R.id.txtAnamnesa);
        TextView diagnosaTxt = (TextView) convertView.findViewById(R.id.txtDiagnosa);
        TextView teraphyTxt =(TextView) convertView.findViewById(R.id.txtTeraphy);
        TextView pemeriksaanFisikTxt =(TextView) convertView.findViewById(R.id.txtPemeriksaanFisik);
        ImageView editImg = (ImageView) convertView.findViewById(R.id.imgEdit);
        ImageView deleteImg = (ImageView) convertView.findViewById(R.id.imgDelete);
        // Builds the physical exam text from only the nonzero measurements, each on its own line,
        // and ends with the free text. For example, a record with berat and tensi set but a
        // temperature of zero gives a Berat line, then a T line of the form tensi_1/tensi_2, then
        // pemeriksaan_fisik. tensi_2 is shown only when tensi_1 is nonzero.
        String pemeriksaanFisik ="";
        if(child.getBerat()!=0){
            pemeriksaanFisik+="Berat : "+child.getBerat()+" kg \n";
        }
        if(child.getTemperatur()!=0){
            pemeriksaanFisik+="Temp : "+child.getTemperatur()+" °C \n";
        }
        if(child.getTensi_1()!=0){
            pemeriksaanFisik+="T : "+child.getTensi_1()+"/"+child.getTensi_2()+"\n";
        }
        pemeriksaanFisik+=child.getPemeriksaan_fisik();
        anamnesaTxt.setText(child.getAnamnesa());
        diagnosaTxt.setText(child.getDiagnosa());
        teraphyTxt.setText(child.getTherapy());
        pemeriksaanFisikTxt.setText(pemeriksaanFisik);
        final long pasienSeq = child.getSeq_pasien();
        final long seqTrans = child.getSeq();
        // groupPosition and childPosition are captured when the row is bound. The click removes
        // the child from memory and drops the group once it has no children left, so no empty
        // header remains. It then deletes the stored record by its seq and redraws.
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groups.get(groupPosition).getItems().remove(childPosition);
                if(groups.get(groupPosition).getItems().isEmpty()){
                    groups.remove(groupPosition);
                }
                data.delete(seqTrans);
                adapter.notifyDataSetChanged();
            }
        });

        editImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the form in edit mode, passing the patient and record sequence numbers as
                // long extras.
                Intent ii = new Intent(context,CatatanMedisFormActivity.class);
                ii.putExtra("pasienSeq",pasienSeq);
                ii.putExtra("mode","edit");
                ii.putExtra("seq",seqTrans);
                context.startActivity(ii);
            }
        });


        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        ArrayList<CatatanMedisModel> chList = groups.get(groupPosition).getItems();
        return chList.size();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        CatatanMedisHeader group = (CatatanMedisHeader) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.catatan_medis_header_list, null);
        }
        TextView tanggal = (TextView) convertView.findViewById(R.id.txtTanggal);
        tanggal.setText(group.getName());
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
