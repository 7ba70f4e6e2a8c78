/*
 * Fills each row of a list of detected links with the link text, an icon and only the action
 * buttons that fit the link's type. Phone rows show add-contact, call and SMS buttons, e-mail rows
 * show an e-mail button and URL rows show a URL button. Each button first dismisses the dialog
 * stored by setDialog, then passes the row's link text and the activity stored by setActivity to a
 * CmmAndUtil action. Both setters must be called before any button is tapped, because the
 * listeners read those fields at click time. Each row's child views are cached in an inner
 * ViewWrapper kept as the row view's tag.
 */
package com.zenrovel.csapp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.csapp.R;
import com.zenrovel.csapp.base.util.CmmAndUtil;
import com.zenrovel.csapp.base.util.PCConstans;
import com.zenrovel.csapp.base.vo.chat.LinkifyVO;

import java.util.ArrayList;

public class LikifyAdapter extends ArrayAdapter<LinkifyVO>
{
	private Context				context;
	private ArrayList<LinkifyVO>	items;
	/**
	 * Layout inflated for every new row; it must contain tvLink, ivLink and the five button ids
	 * that ViewWrapper looks up.
	 */
	private int					textViewResourceId;
	/**
	 * Read only inside the click listeners, so whatever dialog is stored when a button is tapped
	 * is the one that gets dismissed.
	 */
	private Dialog				dialog;
	private Activity			activity;

	public LikifyAdapter(Context context, int textViewResourceId, ArrayList<LinkifyVO> items)
	{
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
		this.textViewResourceId = textViewResourceId;
	}

	public void setDialog(Dialog dialog)
	{
		this.dialog = dialog;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A non-null convertView is a recycled row that already carries a ViewWrapper tag from an
		// earlier inflate in this method, so only new rows pay for inflation and view lookups.
		View v = convertView;
		ViewWrapper wrapper = null;

		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means the layout's root layout parameters are not
			// applied against the list.
			v = vi.inflate(textViewResourceId, null);
			wrapper = new ViewWrapper(v);
			v.setTag(wrapper);
		}
		else
		{
			wrapper = (ViewWrapper) v.getTag();
		}

		// vo is final so the anonymous listeners below can capture it; each bind installs fresh
		// listeners, so a recycled row acts on its current link and not on the one it showed
		// before.
		final LinkifyVO vo = items.get(position);

		if (vo != null)
		{
			wrapper.getTvLink().setText(vo.getLinkText());

			// 0: phone number, 2: e-mail, 1: URL
			if (vo.getLinkType() == PCConstans.LINKIFY_TEL)
			{
				// All five buttons get an explicit visibility in every branch because a recycled
				// row may still be showing the buttons of another link type.
				wrapper.getBtNewCon().setVisibility(View.VISIBLE);
				wrapper.getBtCall().setVisibility(View.VISIBLE);
				wrapper.getBtSms().setVisibility(View.VISIBLE);
				wrapper.getBtEmail().setVisibility(View.GONE);
				wrapper.getBtUrl().setVisibility(View.GONE);

				wrapper.getIvLink().setImageResource(R.drawable.ic_link_tel);

				wrapper.getBtNewCon().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The dialog is dismissed before the action runs, so choosing any action
						// also closes the list.
						dialog.dismiss();
						CmmAndUtil.doActionAddContact(activity, vo.getLinkText());
					}
				});

				wrapper.getBtCall().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						CmmAndUtil.doActionCallByTelNo(activity, vo.getLinkText());
					}
				});

				wrapper.getBtSms().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						CmmAndUtil.doActionSendSMS(activity, vo.getLinkText());
					}
				});
			}
			else if (vo.getLinkType() == PCConstans.LINKIFY_EMAIL)
			{
				wrapper.getBtNewCon().setVisibility(View.GONE);
				wrapper.getBtCall().setVisibility(View.GONE);
				wrapper.getBtSms().setVisibility(View.GONE);
				wrapper.getBtEmail().setVisibility(View.VISIBLE);
				wrapper.getBtUrl().setVisibility(View.GONE);

				wrapper.getIvLink().setImageResource(R.drawable.ic_link_email);

				wrapper.getBtEmail().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						CmmAndUtil.doActionSendMail(activity, vo.getLinkText());
					}
				});
			}
			else if (vo.getLinkType() == PCConstans.LINKIFY_URL)
			{
				wrapper.getBtNewCon().setVisibility(View.GONE);
				wrapper.getBtCall().setVisibility(View.GONE);
				wrapper.getBtSms().setVisibility(View.GONE);
				wrapper.getBtEmail().setVisibility(View.GONE);
				wrapper.getBtUrl().setVisibility(View.VISIBLE);

				wrapper.getIvLink().setImageResource(R.drawable.ic_link_url);

				wrapper.getBtUrl().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						CmmAndUtil.doActionUrl(activity, vo.getLinkText());
					}
				});
			}
		}
		return v;
	}

	/**
	 * Holds one row's child views and looks each one up with findViewById only on first access,
	 * caching it in the matching field so later binds of the same row skip the lookup.
	 */
	public class ViewWrapper
	{
		View		base;
		TextView	tvLink;
		Button		btNewCon;
		Button		btCall;
		Button		btSms;
		Button		btEmail;
		Button		btUrl;
		ImageView	ivLink;

		ViewWrapper(View base)
		{
			this.base = base;
		}

		TextView getTvLink()
		{
			if (tvLink == null)
			{
				tvLink = base.findViewById(R.id.tvLink);
			}
			return tvLink;
		}

		Button getBtNewCon()
		{
			if (btNewCon == null)
			{
				btNewCon = base.findViewById(R.id.btNewCon);
			}
			return btNewCon;
		}

		Button getBtCall()
		{
			if (btCall == null)
			{
				btCall = base.findViewById(R.id.btCall);
			}
			return btCall;
		}

		Button getBtSms()
		{
			if (btSms == null)
			{
				btSms = base.findViewById(R.id.btSms);
			}
			return btSms;
		}

		Button getBtEmail()
		{
			if (btEmail == null)
			{
				btEmail = base.findViewById(R.id.btEmail);
			}
			return btEmail;
		}

		Button getBtUrl()
		{
			if (btUrl == null)
			{
				btUrl = base.findViewById(R.id.btUrl);
			}
			return btUrl;
		}

		ImageView getIvLink()
		{
			if (ivLink == null)
			{
				ivLink = base.findViewById(R.id.ivLink);
			}
			return ivLink;
		}
	}
}
