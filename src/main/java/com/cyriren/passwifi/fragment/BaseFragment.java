/*
 * Fragment base that gives subclasses their host as MainActivity and builds a ListView backed by a
 * shared string adapter in one call.
 */
package com.cyriren.passwifi.fragment;

import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyriren.passwifi.activity.MainActivity;

public class BaseFragment extends Fragment {

    protected ArrayAdapter<String> adapter;

    protected MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    protected ListView createListView() {
        // Replaces the adapter field, so subclasses must call this before they touch adapter.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        return listView;
    }
}
