/*
 * An ArraySelector over ProgramEntity where each item is its own key, so selection follows
 * ProgramEntity's own equality.
 */
package com.calbedor.main.radio.utils;

import com.calbedor.main.radio.dataService.ProgramEntity;

import java.util.List;

public class ProgramPickerSelector extends ArraySelector<ProgramEntity, ProgramEntity> {

	public ProgramPickerSelector(boolean single,
			List<ProgramEntity> data) {
		super(single, data);
	}

	@Override
	protected ProgramEntity getKey(ProgramEntity item) {
		return item;
	}
	
}
