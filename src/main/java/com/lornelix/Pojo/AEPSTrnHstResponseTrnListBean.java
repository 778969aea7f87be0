/*
 * Plain mutable holder for one transaction row. Activity_Transaction_History fills every field
 * through the setters from the service's JSON and hands the filled objects to the list adapter. No
 * setter checks or converts its value, so each field holds exactly what the JSON reader gave.
 */
package com.lornelix.Pojo;

/**
 * One transaction of the transaction history list, as the service answers it.
 */
public class AEPSTrnHstResponseTrnListBean {
    /**
     * Kept as the service's text; AppUtils.formatAmount can show it with two decimals when needed.
     */
    private String amount;
    private String stan;
    private String rrnNo;
    private String aadharNo;
    private String customerMobileNo;
    private String smsCode;
    private String status;
    private String trnType;
    /**
     * Held as text although the key is TrnTypeInt; nothing here parses it.
     */
    private String trnTypeInt;
    private String trnDate;
    private String trnNo;
    private String trnRefNo;
    /**
     * The only floating-point field; the history screen sets it with a fallback of 0 when the row
     * lacks a usable number.
     */
    private double accountBal;
    private String responseMsg;
    private String bankName;
    private String memberCode;
    /**
     * An int flag read from IsShowReceipt; missing or non-numeric input arrives as 0.
     */
    private int isShowReceipt;
    private String accountNo;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Accessor names keep the service's capitals (STAN, RRNNo, SMSCode), while the fields are
     * lower camel case.
     */
    public String getSTAN() {
        return stan;
    }

    public void setSTAN(String stan) {
        this.stan = stan;
    }

    public String getRRNNo() {
        return rrnNo;
    }

    public void setRRNNo(String rrnNo) {
        this.rrnNo = rrnNo;
    }

    public String getAadharNo() {
        return aadharNo;
    }

    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        this.customerMobileNo = customerMobileNo;
    }

    public String getSMSCode() {
        return smsCode;
    }

    public void setSMSCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrnType() {
        return trnType;
    }

    public void setTrnType(String trnType) {
        this.trnType = trnType;
    }

    public String getTrnTypeInt() {
        return trnTypeInt;
    }

    public void setTrnTypeInt(String trnTypeInt) {
        this.trnTypeInt = trnTypeInt;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getTrnRefNo() {
        return trnRefNo;
    }

    public void setTrnRefNo(String trnRefNo) {
        this.trnRefNo = trnRefNo;
    }

    public double getAccountBal() {
        return accountBal;
    }

    public void setAccountBal(double accountBal) {
        this.accountBal = accountBal;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    /**
     * Any int passes through unchecked; only the caller decides which values mean what.
     */
    public int getIsShowReceipt() {
        return isShowReceipt;
    }

    public void setIsShowReceipt(int isShowReceipt) {
        this.isShowReceipt = isShowReceipt;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }
}
