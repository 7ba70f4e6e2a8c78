/*
 * Large combo base that tracks SelectVO options, the chosen value, its display text and the chosen
 * SelectVO, and forwards taps to a PCCombo.CombonOnClickListener. Its constructors do not call
 * initialize, so a subclass must call it after super to bind tvCombo before any setter writes to
 * it, as KNComboLargeBlue does. The setValue overloads and clearSelectedValue keep comboValue,
 * comboDisplayValue and selectedVo in step.
 */
package com.zenrovel.csapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.csapp.base.util.CmmStringUtil;
import com.zenrovel.csapp.base.vo.select.SelectVO;

import java.util.ArrayList;
import java.util.Iterator;

public class PCComboLarge extends LinearLayout implements View.OnClickListener {
	
	protected TextView tvCombo;
	protected ImageView ivArrow;
	
	protected String comboDisplayValue;
	protected String comboValue;
	protected ArrayList<SelectVO> valueList;
	protected SelectVO selectedVo;
	
	
	protected PCCombo.CombonOnClickListener comboClickListener;	
	
	public PCComboLarge(Context context) {
		super(context);
	}
	
	public PCComboLarge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// subclasses inflate their own layout and bind tvCombo / ivArrow
	protected void initialize(Context context) {
	}
	
	public void setValueList( ArrayList<SelectVO> list ) {

		valueList = list;
	}
	
	public void setValue( String key ) {
		SelectVO vo = objectAtValue( key );
		
		if ( vo == null ) {
			comboValue = key;
			comboDisplayValue = key;
			// A free-text key has no option behind it, so getComboSelectVOValue returns null while
			// getComboValue returns the key.
			this.selectedVo = null;
		} else {
			setValue( vo );
			return;
		}
		
		tvCombo.setText(comboDisplayValue);
		
	}
	
	public void setValue( int index ) {
		if ( valueList != null ) {
			setValue( valueList.get(index) );
		}
	}
	
	public void setValue( SelectVO vo ) {

		if ( vo != null ) {
			comboValue = vo.getSvalue();
			comboDisplayValue = vo.getSname();			
			this.selectedVo = vo;
		} else {
			comboValue = "";
			comboDisplayValue = "";
			this.selectedVo = null;
		}
		
		tvCombo.setText( comboDisplayValue );
	}
	
	public int indexOfSelectedValue( String key ) {
		
		if ( valueList != null ) {
			SelectVO vo = objectAtValue(key);
			
			if ( vo != null ) {
				return valueList.indexOf(vo);			
			}			
		} 
		
		return -1;
	}
	
	public int indexOfSelectedValue( int index ) {
		
		// Only values below -1 become 0; the int is then matched as text, so 2 searches for an
		// option whose svalue is "2" and returns its list position, or -1.
		if ( index < -1 ) {
			index = 0;
		}
		
		return indexOfSelectedValue("" + index);
	}
	
	public String getComboValue() {
		return comboValue;
	}
	
	public int getComboIntValue() {
		
		// Values CmmStringUtil.isEmpty accepts count as 0; any other must parse as an int, or
		// NumberFormatException is thrown.
		if ( CmmStringUtil.isEmpty(comboValue) ) {
			return 0;
		} else {
			return Integer.parseInt(comboValue);
		}
	}
	
	public SelectVO getComboSelectVOValue() {
		return selectedVo;
	}
	
	public void clearSelectedValue() {
		
		comboValue = "";				
		comboDisplayValue = "";	
		selectedVo = null;
		tvCombo.setText("");
	}
	
	public boolean validateComboValue() {
		if ( comboValue == null || comboValue.equals("")) {
			return false;
		} else {
			return true;
		}
	
	}
	
	protected SelectVO objectAtValue( String key ) {
		
		if ( valueList != null ) {
			
			Iterator<SelectVO> itr = valueList.iterator();
			
			while ( itr.hasNext() ) {
				SelectVO vo = itr.next();
				// The first match wins when several options share an svalue.
				if ( vo.getSvalue().equals(key) ) {
					return vo;
				}
			}
						
		} else {
			return null;
		}
			
		return null;
	}
	
	public void setComboClickListener( PCCombo.CombonOnClickListener clickListener ) {
		comboClickListener = clickListener;
	}

	@Override
	public void onClick(View v) {

		if ( comboClickListener != null ) 
			comboClickListener.onClick( this );		
	}
}
