/*
 * Shows questions in a ListView through an ArrayAdapter. Each row gets the question's picture, its
 * content as the row's title line, and the counts as "Yes n" and "No n".
 */
package cc.application.yon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.application.yon.R;
import cc.application.yon.pojo.QuestionInfo;

import java.util.List;

/**
 * A list of questions with their small pictures and yes and no counts.
 */
public class QuestionListView extends ListView {
	/**
	 * The two-argument constructor is the one Android calls when the view is inflated from layout
	 * XML.
	 */
	public QuestionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the list it is given; changes to that list show after notifyDataSetChanged. */
	public static class QuestionListAdapter extends ArrayAdapter<QuestionInfo> {
		/**
		 * This layout must contain question_image, question_title, answer_yes and answer_no, since
		 * getView looks up all four in every row.
		 */
		private int layout;

		public QuestionListAdapter(Context context, int layout, List<QuestionInfo> questions) {
			super(context, layout, questions);
			this.layout = layout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is offered. Every field is rewritten below, so a
			// reused row keeps nothing from its previous question.
			View view = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(layout, parent, false);
			// The title view gets the content, not the title. A question without a loaded bitmap
			// shows an empty picture.
			QuestionInfo question = getItem(position);
			((ImageView) view.findViewById(R.id.question_image)).setImageBitmap(question.getImage());
			((TextView) view.findViewById(R.id.question_title)).setText(question.getContent());
			((TextView) view.findViewById(R.id.answer_yes)).setText("Yes " + question.getYesNumber());
			((TextView) view.findViewById(R.id.answer_no)).setText("No " + question.getNoNumber());
			return view;
		}
	}
}
