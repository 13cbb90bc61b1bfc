/*
 * Manages the user's delivery addresses as a list whose first row is the default, marked with a
 * check icon. At creation the list comes from a server request, or from local storage if that
 * request fails. Every later resume reloads it from local storage. A tap asks the server to make
 * the row the default, a long press offers modify or delete, and a footer button opens the
 * new-address screen. Each change edits the shared addressList, reorders it with sort and
 * refreshes the adapter, which reads addressList directly.
 */
package com.caltenex.huihua.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseListActivity;
import com.caltenex.huihua.bll.AddressManager;
import com.caltenex.huihua.cmd.Cmd;
import com.caltenex.huihua.cmd.ListAddressCmd;
import com.caltenex.huihua.entity.Address;
import com.caltenex.huihua.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAddressListActivity extends BaseListActivity {

    /**
     * Replaced wholesale by server or local loads; the adapter reads this field on each call, so
     * reassigning it and refreshing is enough to show new data.
     */
    List<Address> addressList = new ArrayList<>();
    AddressListAdapter mAdapter;
    /**
     * Lets the first onResume, which follows onCreate's own fetch, skip the local reload. Later
     * resumes, such as after returning from NewAddressActivity, reload from storage.
     */
    boolean isCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);
        setTitle(R.string.my_address_list, true);
        init();
        fetchAddressList();
        hideFilterEt();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isCreated) {
            isCreated = true;
        } else {
            loadAllAddress();
        }

    }

    /**
     * A null or empty local result keeps the current list rather than clearing the screen.
     */
    private void loadAllAddress() {
        List<Address> localList = AddressManager.getInstance().loadAll();
        if (localList != null && !localList.isEmpty()) {
            addressList = localList;
            sort();
        }

    }

    void init() {
        // The footer is added before setAdapter, which older ListView versions require.
        getListView().addFooterView(getAddAddressView());
        mAdapter = new AddressListAdapter();
        setAdapter(mAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getCount is addressList.size and excludes the footer; with a single address no
                // default-change request is sent.
                if (mAdapter.getCount() > 1) {
                    final Address address = (Address) mAdapter.getItem(position);
                    startProgressBar(R.string.wait_for_moment);
                    ListAddressCmd cmd = new ListAddressCmd(address.getId());
                    cmd.setType(ListAddressCmd.SET_DEFAULT_ADDRESS_LIST);
                    cmd.execute(new Cmd.ExecuteResult<List<Address>>() {
                        @Override
                        public void onFailure(String exceptionMessage, Throwable failureThrowable) {
                            ToastUtils.show(MyAddressListActivity.this, exceptionMessage);
                            closeProgressBar();
                        }

                        @Override
                        public void onSuccess(List<Address> addresses) {
                            closeProgressBar();
                            // The tapped address becomes the default, and sort then moves it to
                            // the top.
                            changeDefault(address.getId());
                            sort();
                        }
                    });

                }
            }
        });

        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Address address = (Address) mAdapter.getItem(position);
                new AlertDialog.Builder(MyAddressListActivity.this).setItems(R.array.address_operation, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the chosen entry in R.array.address_operation: 0
                        // modifies and 1 deletes; any other index does nothing.
                        switch (which) {
                            case 0:
                                gotoModify(address);
                                break;
                            case 1:
                                delete(address);
                                break;
                        }
                    }
                }).create().show();
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });

    }

    /**
     * One pass finds both the tapped address and the current default. The previous default is
     * cleared and written back through AddressManager.update.
     */
    private void changeDefault(String addressId) {
        Address newFirstAddress = null;
        Address oldFirstAddress = null;
        for (Address address : addressList) {
            if (address.getId().equals(addressId)) {
                newFirstAddress = address;
            }
            if (address.getFirst()) {
                oldFirstAddress = address;
            }
        }
        newFirstAddress.setFirst(true);
        if (oldFirstAddress != null) {
            oldFirstAddress.setFirst(false);
            AddressManager.getInstance().update(oldFirstAddress);
        }
    }

    /**
     * Moves the address flagged first to index 0 while the others keep their order. For example,
     * [A, B, C*] becomes [C, A, B]. If several are flagged, the last one found wins. The adapter
     * is refreshed even when nothing is flagged.
     */
    private void sort() {
        Address first = null;
        for (Address address : addressList) {
            if (address.getFirst()) {
                first = address;
            }
        }
        if (first != null) {
            addressList.remove(first);
            addressList.add(0, first);
        }
        mAdapter.refresh();
    }


    private void gotoModify(Address address) {
        // Editing happens on NewAddressActivity; the changed data shows up through the onResume
        // reload on return.
        NewAddressActivity_.intent(this).addressId(address.getId()).start();
    }

    private void delete(final Address address) {
        startProgressBar(R.string.wait_for_moment);
        ListAddressCmd cmd = new ListAddressCmd(address.getId());
        cmd.setType(ListAddressCmd.DELETE_ADDRESS_LIST);
        cmd.execute(new Cmd.ExecuteResult<List<Address>>() {
            @Override
            public void onFailure(String exceptionMessage, Throwable failureThrowable) {
                closeProgressBar();
                ToastUtils.show(MyAddressListActivity.this, exceptionMessage);
            }

            @Override
            public void onSuccess(List<Address> addresses) {
                closeProgressBar();
                // The entry is removed only after the server confirms the delete.
                addressList.remove(address);
                mAdapter.refresh();
            }
        });
    }

    private View getAddAddressView() {
        // The footer button opens NewAddressActivity with no addressId, which means create.
        View footerView = LayoutInflater.from(this).inflate(R.layout.common_footer_bt_view, null);
        Button footerBt = (Button) footerView.findViewById(R.id.footerBt);
        footerBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewAddressActivity_.intent(MyAddressListActivity.this).start();
            }
        });
        return footerView;
    }

    /**
     * Shows a progress indicator while the server list is requested.
     */
    private void fetchAddressList() {
        startProgressBar(R.string.wait_for_moment);
        ListAddressCmd cmd = new ListAddressCmd();
        cmd.setType(ListAddressCmd.GET_ADDRESS_LIST);
        cmd.execute(new Cmd.ExecuteResult<List<Address>>() {
            @Override
            public void onFailure(String exceptionMessage, Throwable failureThrowable) {
                closeProgressBar();
                // On server failure the locally stored addresses are shown instead.
                loadAllAddress();
            }

            @Override
            public void onSuccess(List<Address> addresses) {
                closeProgressBar();
                addressList = addresses;
                sort();
            }
        });
    }

    /**
     * Holds no list of its own; it reads the outer addressList, so refresh alone picks up
     * reassignments.
     */
    private class AddressListAdapter extends BaseAdapter {

        public AddressListAdapter() {
        }

        public void refresh(){
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since addresses have no numeric id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
            // takes the holder back from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyAddressListActivity.this).inflate(R.layout.common_address_item_view, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Address address = (Address) getItem(position);
            viewHolder.nameTv.setText(address.getName());
            viewHolder.mobileTv.setText(address.getMobile());
            viewHolder.addressTv.setText(getDetailAddress(address));

            if (address.getFirst()) {
                viewHolder.checkIconIv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space so all rows line up.
                viewHolder.checkIconIv.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        String getDetailAddress(Address address) {
            // Area and street address are joined with one space; for example "District X" and
            // "Road 5" give "District X Road 5".
            return address.getArea() + " " + address.getAddress();
        }

        private class ViewHolder {
            TextView nameTv;
            TextView mobileTv;
            TextView addressTv;
            ImageView checkIconIv;

            public ViewHolder(View convertView) {
                nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                mobileTv = (TextView) convertView.findViewById(R.id.mobileTv);
                addressTv = (TextView) convertView.findViewById(R.id.addressTv);
                checkIconIv = (ImageView) convertView.findViewById(R.id.checkIconIv);
            }
        }

    }
}
