/*
 * Read-only combo view that holds SelectVO options, a current value (the option's svalue) and
 * display text (its sname), and forwards taps to a CombonOnClickListener. setValue by key or index
 * resolves to a SelectVO and ends in setValue(SelectVO), which writes both fields and the text
 * view. A key with no matching option is shown as is.
 */
package com.zenrovel.csapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.base.vo.select.SelectVO;

import java.util.ArrayList;
import java.util.Iterator;

public class PCCombo extends LinearLayout implements View.OnClickListener {
	
	protected TextView tvCombo;
	protected ImageView ivArrow;
	protected String comboDisplayValue;
	protected String comboValue;
	protected ArrayList<SelectVO> valueList;
	
	public  interface CombonOnClickListener {
		public void onClick(View view);
	}
	
	protected CombonOnClickListener comboClickListener;	
	
	public PCCombo(Context context) {
		super(context);
		initialize(context);
	}
	
	public PCCombo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	protected void initialize(Context context) {
		inflate(context, R.layout.pc_combo, this);
		tvCombo = findViewById(R.id.tvCombo);
		ivArrow = findViewById(R.id.ivArrow);
		ivArrow.setVisibility(View.GONE);
		
		setClickable(true);		
		setOnClickListener(this);
		// tvCombo gets the same listener, so a tap the text view handles itself still reaches
		// onClick, which passes the combo, not the text view.
		tvCombo.setOnClickListener(this);
		
	}
	
	public void setValueList( ArrayList<SelectVO> list ) {

		valueList = list;
	}
	
	/**
	 * A key missing from the list, or any key while no list is set, becomes both value and display
	 * text; for example "7" with options "1" and "2" shows "7".
	 */
	public void setValue( String key ) {
		SelectVO vo = objectAtValue( key );
		
		if ( vo == null ) {
			comboValue = key;
			comboDisplayValue = key;
		} else {
			setValue( vo );
			return;
		}
		
		tvCombo.setText(comboDisplayValue);
		
	}
	
	public void setValue( int index ) {
		if ( valueList != null ) {
			// Throws IndexOutOfBoundsException for an index outside the list; with no list set the
			// call changes nothing.
			setValue( valueList.get(index) );
		}
	}
	
	public void setValue( SelectVO vo ) {

		if ( vo != null ) {
			comboValue = vo.getSvalue();
			comboDisplayValue = vo.getSname();			
		} else {
			comboValue = "";
			comboDisplayValue = "";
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
		
		// Only values below -1 are clamped to 0; the number is then matched as text against each
		// svalue, so 3 looks up "3" and -1 looks up "-1".
		if ( index < -1 ) {
			index = 0;
		}
		
		return indexOfSelectedValue("" + index);
	}
	
	public String getComboValue() {
		return comboValue;
	}
	
	public int getComboIntValue() {
		if ( comboValue == null || comboValue.equals("") ) {
			return 0;
		} else {
			// Throws NumberFormatException for a value that is not an integer, such as a free-text
			// key stored by setValue(String).
			return Integer.parseInt(comboValue);
		}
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
				if ( vo.getSvalue().equals(key) ) {
					return vo;
				}
			}
						
		} else {
			return null;
		}
			
		return null;
	}
	
	public void setComboClickListener( CombonOnClickListener clickListener ) {
		comboClickListener = clickListener;
	}

	@Override
	public void onClick(View v) {

		if ( comboClickListener != null ) 
			comboClickListener.onClick( this );		
	}
}
