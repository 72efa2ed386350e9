/*
 * Reads recharge_help.txt from this class's package as UTF-8 and makes one HelpItem per line.
 */
package com.dorrevik.help;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 充值帮助的问答，来自随程序发布的 recharge_help.txt（每行“问题\t答案”）
 */
public class HelpDataProvider {

	public static ArrayList<HelpItem> getHelpItems() {
		ArrayList<HelpItem> items = new ArrayList<HelpItem>();
		InputStream in = HelpDataProvider.class.getResourceAsStream("recharge_help.txt");
		// A missing resource gives an empty list.
		if (in == null) {
			return items;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				int tab = line.indexOf('\t');
				// tab > 0 skips lines that have no tab or an empty question. Any later tabs stay
				// inside the answer.
				if (tab > 0) {
					items.add(new HelpItem(line.substring(0, tab), line.substring(tab + 1)));
				}
			}
			reader.close();
		} catch (IOException e) {
		}
		return items;
	}
}
