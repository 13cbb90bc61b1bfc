/*
 * Task as a greenDAO entity that can also be written to and read from a Parcel. writeToParcel
 * writes its seven fields and CREATOR reads them back in the same order. Strings go through
 * writeString, and the boxed numbers and flag go through writeValue, so their nulls survive. The
 * boxed constants name the values that tp and status take.
 */
package com.caltenex.huihua.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * greenDAO entity that is also Parcelable. parent 0 marks a new-user task; the invite task has
 * parent 1 and tp TP_INVITE_MEMBER.
 */
public class Task implements Parcelable {
    /**
     * Value for status.
     */
    public final static Integer STATUS_VALID = 1;

    /**
     * Values for tp.
     */
    public final static Integer TP_IMPROVE_PERSONAL_INFO = 1;

    public final static Integer TP_BIND_MOBILE = 2;

    public final static Integer TP_INPUT_INVITATION_CODE = 3;

    public final static Integer TP_INVITE_MEMBER = 4;

    private String id;
    private String name;
    private Integer tp;
    private Integer status;
    private Integer parent;
    private Long price;
    private Boolean completed;

    public Task() {
    }

    public Task(String id, String name, Integer tp, Integer status, Integer parent, Long price, Boolean completed) {
        this.id = id;
        this.name = name;
        this.tp = tp;
        this.status = status;
        this.parent = parent;
        this.price = price;
        this.completed = completed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTp() {
        return tp;
    }

    public void setTp(Integer tp) {
        this.tp = tp;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getParent() {
        return parent;
    }

    public void setParent(Integer parent) {
        this.parent = parent;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    /**
     * Rebuilds a Task for the Parcel framework; newArray serves typed arrays of Tasks.
     */
    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {

        public Task[] newArray(int size) {
            return new Task[size];
        }

        public Task createFromParcel(Parcel in) {
            Task task = new Task();

            // Read order must match writeToParcel exactly.
            task.setId(in.readString());
            task.setName(in.readString());
            // readValue returns Object, so each value is cast; a null written by writeValue comes
            // back as null rather than 0 or false.
            task.setTp((Integer) in.readValue(Integer.class.getClassLoader()));
            task.setStatus((Integer) in.readValue(Integer.class.getClassLoader()));
            task.setParent((Integer) in.readValue(Integer.class.getClassLoader()));
            task.setPrice((Long) in.readValue(Long.class.getClassLoader()));
            task.setCompleted((Boolean) in.readValue(Boolean.class.getClassLoader()));

            return task;
        }
    };

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString also accepts null, so id and name need no checks; this is the order
        // createFromParcel reads.
        dest.writeString(this.id);
        dest.writeString(this.name);
        // writeValue keeps nulls; tp may be null.
        dest.writeValue(this.tp);
        dest.writeValue(this.status);
        dest.writeValue(this.parent);
        dest.writeValue(this.price);
        dest.writeValue(this.completed);
    }
}
