/* Stand-in for the vendor settings SDK's item model; callers only pass it along, so it holds no members. */
package com.base.setting.model;

public class SettingItem {
}
