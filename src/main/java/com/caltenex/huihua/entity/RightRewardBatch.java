/*
 * One price batch of a right-slide reward as a greenDAO entity; rightRewardId is the column
 * RightReward.getBatch queries by, so a batch is listed under the reward whose id it holds.
 */
package com.caltenex.huihua.entity;

/**
 * greenDAO entity; one price batch of a RightReward. num is how many are left.
 */
public class RightRewardBatch {
    private Long id;
    private String rightRewardId;
    /**
     * Boxed Integer, so a batch read with no count gives null, and unboxing it throws.
     */
    private Integer num;
    private Long price;

    public RightRewardBatch() {
    }

    public RightRewardBatch(Long id, String rightRewardId, Integer num, Long price) {
        this.id = id;
        this.rightRewardId = rightRewardId;
        this.num = num;
        this.price = price;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRightRewardId() {
        return rightRewardId;
    }

    public void setRightRewardId(String rightRewardId) {
        this.rightRewardId = rightRewardId;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Long getPrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }
}
