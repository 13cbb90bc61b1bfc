/*
 * Runs every address operation through one command: the type field picks listing, adding, editing,
 * deleting or marking a default address, and every override switches on it. Call setType before
 * the command runs, because getUrl, getMethod, getRequestParams and processSuccess all read type
 * when they are called; left unset it is 0, a list request. Add and edit send the five form
 * fields, while delete, edit and set-default put addressId in the path. processSuccess copies each
 * server change into AddressManager and returns a list only for list and add.
 */
package com.caltenex.huihua.cmd;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.AddressManager;
import com.caltenex.huihua.entity.Address;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListAddressCmd extends BaseCmd<List<Address>> {

    public final static int GET_ADDRESS_LIST = 0;//获取地址列表
    public final static int POST_ADDRESS_LIST = 1;//添加新的地址
    public final static int UPDATE_ADDRESS_LIST = 2;//编辑修改地址
    public final static int DELETE_ADDRESS_LIST = 3;//删除地址
    public final static int SET_DEFAULT_ADDRESS_LIST = 4;//设置默认地址


    private int type;//表示使用的是哪种类型的请求，参考上面的常量

    private String name;
    private String mobile;
    private String zip;
    private String area;
    private String address;
    /**
     * Path segment for delete, edit and set-default; it comes from the single-argument constructor
     * or from setAddressId.
     */
    String addressId;

    public ListAddressCmd() {
    }

    public ListAddressCmd(String addressId) {
        this.addressId = addressId;

    }

    /**
     * Fields for add and edit; for edit, addressId must also be set so that both the URL and the
     * local row can be found.
     */
    public ListAddressCmd(String name, String mobile, String zip, String area, String address) {
        this.name = name;
        this.mobile = mobile;
        this.zip = zip;
        this.area = area;
        this.address = address;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getUrl() {

        String url = String.format("%s%s", AppConfiguration.BASE_API, "/uc/address");
        // Example: UPDATE_ADDRESS_LIST with id 7 gives BASE_API + /uc/address/7, and
        // SET_DEFAULT_ADDRESS_LIST gives /uc/address/7/first.
        if (type == DELETE_ADDRESS_LIST || type == UPDATE_ADDRESS_LIST) {
            Log.e("DELETE_ADDRESS_LIST URL", "");
            url = url + "/" + addressId;
        } else if (type == SET_DEFAULT_ADDRESS_LIST) {
            url = url + "/" + addressId + "/first";
        }

        return url;
    }

    @Override
    public int getMethod() {

        int method;
        switch (type) {

            case GET_ADDRESS_LIST:
            case SET_DEFAULT_ADDRESS_LIST:
                method = METHOD_GET;
                break;
            case POST_ADDRESS_LIST:
            case UPDATE_ADDRESS_LIST:
                method = METHOD_POST;
                break;
            case DELETE_ADDRESS_LIST:
                method = METHOD_DELETE;
                break;
            // A type outside 0 to 4 returns -1.
            default:
                method = -1;
        }
        return method;
    }

    @Override
    public RequestParams getRequestParams() {

        // Stays null for list, delete and set-default, so those requests carry no form fields.
        RequestParams requestParams = null;
        if (type == POST_ADDRESS_LIST || type == UPDATE_ADDRESS_LIST) {
            requestParams = new RequestParams();
            requestParams.put("name", name);
            requestParams.put("mobile", mobile);
            requestParams.put("zip", zip);
            requestParams.put("area", area);
            requestParams.put("address", address);


        }


        return requestParams;
    }

    @Override
    public List<Address> processSuccess(String content) {
        Gson gson = new Gson();
        List<Address> addressList = null;
        if (type == POST_ADDRESS_LIST) {
            Address address = gson.fromJson(content, Address.class);
            AddressManager.getInstance().insert(address);
            addressList = new ArrayList<Address>();
            addressList.add(address);
        } else if (type == GET_ADDRESS_LIST) {
            Type addressListType = new TypeToken<List<Address>>() {
            }.getType();
            addressList = gson.fromJson(content, addressListType);

            AddressManager.getInstance().insertOrReplace(addressList);
        } else if (type == DELETE_ADDRESS_LIST) {

            AddressManager.getInstance().deleteByKey(addressId);

        } else if (type == UPDATE_ADDRESS_LIST) {

            // Edit reloads the local row by addressId and copies in the values that were sent, so
            // the local copy follows the edit without parsing the reply body.
            Address inAddress = AddressManager.getInstance().load(addressId);
            inAddress.setName(name);
            inAddress.setMobile(mobile);
            inAddress.setZip(zip);
            inAddress.setArea(area);
            inAddress.setAddress(address);
            AddressManager.getInstance().update(inAddress);

        } else if (type == SET_DEFAULT_ADDRESS_LIST) {
            Address inputAddress = AddressManager.getInstance().load(addressId);
            // Only the chosen row gets the flag; other local rows keep their current first value.
            inputAddress.setFirst(true);
            AddressManager.getInstance().update(inputAddress);
        }

        // Null for delete, edit and set-default; a one-element list for add.
        return addressList;
    }
}
