/*
 * Supplies Simplified Chinese strings: populate fills the inherited map with installer prompts,
 * and the locale methods make register file this bundle under zh_CN and, if still unclaimed, under
 * zh.
 */
package tv.zalvetra.console.internal.resources;

import java.util.Locale;

import tv.zalvetra.console.internal.resources.Strings.StringId;

public class ChineseStrings extends LocalizedStrings
{
    @Override
    protected void populate()
    {
        // The button ids and framework_disabled_toast are not put here, so getString for them
        // returns the English bundle's text.
        putString(StringId.install, "安装");
        putString(StringId.cancel, "取消");
        putString(StringId.ok,"确定");
        putString(StringId.framework_install_failed_prompt_title, "错误");
        putString(StringId.install_required_cannot_continue_message, "OUYA Framework尚未安装。您必须安装OUYA Framework才可以玩本游戏。");
        putString(StringId.update_required_cannot_continue_message, "OUYA Framework尚未更新。您必须更新OUYA Framework才可以玩本游戏。");
        putString(StringId.framework_install_prompt_title, "提示");
        putString(StringId.framework_update_required_message, "要玩本游戏，您需要更新OUYA Framework。您想现在更新吗？");
        putString(StringId.framework_install_required_message, "要玩本游戏，您需要安装OUYA Framework。您想现在安装吗？");
        putString(StringId.framework_installing_progress_title, "正在初始化");
        putString(StringId.framework_installing_progress_message, "正在初始化OUYA Framework");
    }

    @Override
    protected Locale getLocale() {
        return Locale.SIMPLIFIED_CHINESE;
    }

    @Override
    protected Locale getFallbackLocale() {
        // A zh_TW request has no exact key, so getBundle falls to this zh key and returns these
        // Simplified strings.
        return Locale.CHINESE;
    }
}
