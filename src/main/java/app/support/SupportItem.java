/*
 * Common contract for support entries: a type, a label and an open action.
 */
package app.support;

/**
 * 各サポート項目を表すインターフェイスです。
 */
public interface SupportItem {

    int getType();

    void open();

    String getLabel();
}
