package com.miui.home.launcher.assistant.stock.module.model;

import com.google.gson.Gson;

/**
 * One stock as the quote server sends it and as the list is stored: ticker, exchange, currency,
 * the last close with its change and change ratio, and the pre/post-market price with its change.
 * Its string form is its JSON, which the stored lists are made of.
 */
public class StockInfo {
    private int tickerId;
    private String tickerSymbol;
    private String tickerName;
    private String currency;
    private String exchangeCode;
    private String exchangeName;
    private String change;
    private String changeRatio;
    private String close;
    private String pChRatio;
    private String pChange;
    private String pPrice;

    public int getTickerIder() {
        return tickerId;
    }

    public void setTickerIder(int tickerId) {
        this.tickerId = tickerId;
    }

    public String getTickerSymbol() {
        return tickerSymbol;
    }

    public void setTickerSymbol(String tickerSymbol) {
        this.tickerSymbol = tickerSymbol;
    }

    public String getTickerName() {
        return tickerName;
    }

    public void setTickerName(String tickerName) {
        this.tickerName = tickerName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getChangeRatio() {
        return changeRatio;
    }

    public void setChangeRatio(String changeRatio) {
        this.changeRatio = changeRatio;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getpChRatio() {
        return pChRatio;
    }

    public void setpChRatio(String pChRatio) {
        this.pChRatio = pChRatio;
    }

    public String getpChange() {
        return pChange;
    }

    public void setpChange(String pChange) {
        this.pChange = pChange;
    }

    public String getpPrice() {
        return pPrice;
    }

    public void setpPrice(String pPrice) {
        this.pPrice = pPrice;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
