/*
 * Keeps the list view, adapter and notification list it is given and, on a background thread,
 * requests the school notifications for params[0] and params[1].
 */
package com.solraren.ainuo.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.solraren.ainuo.activity.TongzhiActivity;
import com.solraren.ainuo.bean.SchoolNotifyListItem;
import com.solraren.ainuo.view.PullPushListView;
import com.solraren.ainuo.web.WebApi;

import java.util.ArrayList;

public class LoadMoreSchoolNotifyTask extends AsyncTask<String, Void, ArrayList<SchoolNotifyListItem>>{
    
    private Context context;
    private PullPushListView pullPushListView;
    private TongzhiActivity.TZAdapter mAdapter;
    private ArrayList<SchoolNotifyListItem> arrayList;
    
    
    /**
     * notifyList is held by reference as arrayList, so it is the caller's list, not a copy.
     */
    public LoadMoreSchoolNotifyTask(Context context, PullPushListView pullPushListView, ArrayList<SchoolNotifyListItem> notifyList, TongzhiActivity.TZAdapter mAdapter){
        this.context = context;
        this.pullPushListView = pullPushListView;
        this.mAdapter = mAdapter;
        this.arrayList = notifyList;
    }
    

    @Override
    protected ArrayList<SchoolNotifyListItem> doInBackground(String... params) {
        new WebApi().listSchoolNotifyByUserId("SchoolNotifyList", params[0], params[1]);
        
        return null;
    }

    
    
}
