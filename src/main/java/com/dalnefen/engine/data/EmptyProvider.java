/*
 * Supplies an empty upgrade script array, so onUpgrade runs no scripts with it.
 */
package com.dalnefen.engine.data;

public class EmptyProvider implements schema.upgrade.scripts.source.UpgradeScriptProvider {

	@Override
	public schema.upgrade.scripts.UpgradeScript[] getScripts() {
		return new schema.upgrade.scripts.UpgradeScript[0];
	}
}
