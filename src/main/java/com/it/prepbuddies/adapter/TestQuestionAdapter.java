/*
 * Binds a list of test questions to RecyclerView rows. Each row shows a question rendered in a
 * MathView, an optional figure, either up to five lettered choices or a free-text answer field,
 * and a collapsible explanation. The constructor keeps the list, two callbacks and a source label.
 * onBindViewHolder reads one QuestionAnswerDTO.Info per position and sets the ViewHolder's views
 * from it. Images are loaded with Picasso from a base URL held in AppSession with the figure name
 * appended. Choice taps and answer-field touches go to wrapper listeners built with the row
 * position, while the figure zoom and the explanation toggle are handled inside the adapter.
 */
package com.it.prepbuddies.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.R;
import com.it.prepbuddies.dto.QuestionAnswerDTO;
import com.it.prepbuddies.utils.AppConstants;
import com.it.prepbuddies.utils.AppSession;
import com.it.prepbuddies.utils.DialogeImage;
import com.it.prepbuddies.utils.FontIcon;
import com.it.prepbuddies.utils.OnClickListener;
import com.it.prepbuddies.utils.OnTouchListener;
import com.squareup.picasso.Picasso;

import io.github.kexanie.library.MathView;

import java.util.List;

/**
 * Implements AppConstants, so the constants declared there can be used here without qualification.
 */
public class TestQuestionAdapter extends RecyclerView.Adapter<TestQuestionAdapter.ViewHolder> implements AppConstants
{

    private Context context;
    /**
     * Backing data for the rows. The adapter reads it without copying, so getItemCount and the
     * position lookups always reflect the list the caller passed in.
     */
    private List<QuestionAnswerDTO.Info> infoList;
    /**
     * Receives choice taps. One listener is made per option row on every bind, carrying the
     * position and a tag from "1" to "5".
     */
    private OnClickListener.OnClickCallback onClickCallback;
    /**
     * Receives touches on the fill-in-the-blank answer field, tagged "edit".
     */
    private OnTouchListener.OnClickCallback onClickCallbackTouch;
    /**
     * Created from the context in the constructor. Its getUrlDto().getQuestionImage() supplies the
     * base that every figure, option image and explanation image URL starts with.
     */
    private AppSession appSession;
    /**
     * Shown as "[name]" under each question when non-empty. It must not be null, because
     * onBindViewHolder calls isEmpty on it.
     */
    private String sourceName = "";

    /**
     * Stores the arguments as given and builds one AppSession per adapter, which every bind then
     * reuses for image URLs.
     */
    public TestQuestionAdapter(Context context, List<QuestionAnswerDTO.Info> infoList, OnClickListener.OnClickCallback onClickCallback, OnTouchListener.OnClickCallback onClickCallbackTouch, String sourceName) {
        this.context = context;
        this.infoList = infoList;
        this.onClickCallback = onClickCallback;
        this.onClickCallbackTouch = onClickCallbackTouch;
        this.sourceName = sourceName;
        appSession = new AppSession(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses a single layout, so the view type is always 0 and any holder can be
        // recycled for any position.
        return 0;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with attachToRoot false. RecyclerView attaches the row itself, and the parent
        // is passed only so the layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_practice_test_list, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Sets every part of a row from infoList.get(position). The order is question text, question
     * figure, answer area by type, divider, number, source label, listeners and then the
     * explanation reset. A recycled holder keeps whatever an earlier bind left in any view this
     * method does not set for the current item.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final QuestionAnswerDTO.Info infoDto = infoList.get(position);

        // The type selects the answer UI further down and must be non-null, because equals is
        // called on it.
        String type = infoDto.getType();

        // A non-empty title goes into the MathView at font size 14 and the plain TextView is
        // hidden. An empty title blanks both.
        if (infoDto.getTitle() != null)
        {
            if (!infoDto.getTitle().isEmpty())
            {
                holder.tvQuestion1.getSettings().setDefaultFontSize(14);
                holder.tvQuestion1.setText(infoDto.getTitle());
                holder.tvQuestion.setVisibility(View.GONE);
            }
            else
            {
                holder.tvQuestion1.setText("");
                holder.tvQuestion.setText("");
                holder.tvQuestion.setVisibility(View.GONE);
            }
        }
        else
        {
            // A null title only clears the MathView and leaves tvQuestion's visibility as an
            // earlier bind set it.
            holder.tvQuestion1.setText("");
        }
        // The figure is shown only when it is non-null and non-empty. Otherwise the ImageView is
        // hidden, so a recycled row drops the previous question's picture.
        if (infoDto.getFigure() != null)
        {
            if (!infoDto.getFigure().isEmpty())
            {
                try
                {
                    holder.ivQuestion.setVisibility(View.VISIBLE);

                    Log.e("data is>>>>>",appSession.getUrlDto().getQuestionImage()+infoDto.getFigure().toString());

                    // The URL is the session's question-image base with the figure name appended,
                    // for example base ".../img/" plus "q1.png". The default institute drawable
                    // appears while the image loads and again if loading fails.
                    Picasso.with(context)
                            .load(appSession.getUrlDto().getQuestionImage()+infoDto.getFigure())
                            .placeholder(R.drawable.img_default_institute)
                            .error(R.drawable.img_default_institute)
                            .into(holder.ivQuestion);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                holder.ivQuestion.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.ivQuestion.setVisibility(View.GONE);
        }

        // An empty figure string hides the source label here. A null figure leaves the label
        // unchanged at this point.
        if (infoDto.getFigure() != null) {

            if (infoDto.getFigure().isEmpty()) {
                holder.tvSourceData.setVisibility(View.GONE);
            }
        }

        // A "multiple_option" item fills up to five option rows, and "fill_in_the_blank" shows the
        // answer field instead. Any other type string changes neither llOption nor etAnswer.
        if (type.equals("multiple_option"))
        {
            List<QuestionAnswerDTO.Option> options = infoDto.getOptions();
            // Each index from 0 to 4 has its own branch for its row. Options past the fifth match
            // no branch and are not shown.
            for(int i=0; i<options.size(); i++)
            {

                if (i==0)
            {

                    // Parses the option title as HTML and keeps only its plain text, trimmed. For
                    // example, "<b>42</b> " becomes "42".
                    Spanned spanned = Html.fromHtml(options.get(i).getTitle());
                    holder.tvOption1.setText(spanned.toString().trim());
                holder.tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_a_blank, 0,0,0);
                holder.tvOption1.setCompoundDrawablePadding(20);

                    // The letter badge on the left shows the filled drawable when this option is
                    // the user's saved answer and the blank one otherwise. Drawable padding is 20
                    // pixels.
                    if (options.get(0).isMyAnswer())
                    {
                        holder.tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_a_fill, 0,0,0);
                    }
                    else
                    {
                        holder.tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_a_blank, 0,0,0);
                    }

                if (options.get(i).getFigure() != null)
                {
                    if (!options.get(i).getFigure().isEmpty())
                    {
                        try
                        {
                            holder.ivOption1.setVisibility(View.VISIBLE);

                            Log.e("option is>>>>>",appSession.getUrlDto().getQuestionImage()+options.get(i).getFigure());

                            // Option images are resized to 250 by 250 and centre-cropped, unlike
                            // the question figure, which loads at its own size.
                            Picasso.with(context)
                                    .load(appSession.getUrlDto().getQuestionImage()+options.get(i).getFigure())
                                    .placeholder(R.drawable.img_default_institute).resize(250,250).centerCrop()
                                    .error(R.drawable.img_default_institute)
                                    .into(holder.ivOption1);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        holder.ivOption1.setVisibility(View.GONE);
                    }
                }
                else
                {
                    holder.ivOption1.setVisibility(View.GONE);
                }
            }

                // Same steps as the first option, using the B badge, tvOption2 and ivOption2.
                if (i==1)
                {

                    Spanned spanned = Html.fromHtml(options.get(i).getTitle());
                    holder.tvOption2.setText(spanned.toString().trim());
                    holder.tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_b_blank, 0,0,0);
                    holder.tvOption2.setCompoundDrawablePadding(20);
                    if (options.get(1).isMyAnswer())
                    {
                        holder.tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_b_fill, 0,0,0);
                    }
                    else
                    {
                        holder.tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_b_blank, 0,0,0);
                    }

                    if (options.get(i).getFigure() != null)
                    {
                        if (!options.get(i).getFigure().isEmpty())
                        {
                            try
                            {
                                holder.ivOption2.setVisibility(View.VISIBLE);

                                Picasso.with(context)
                                        .load(appSession.getUrlDto().getQuestionImage()+options.get(i).getFigure())
                                        .placeholder(R.drawable.img_default_institute).resize(250,250).centerCrop()
                                        .error(R.drawable.img_default_institute)
                                        .into(holder.ivOption2);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            holder.ivOption2.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        holder.ivOption2.setVisibility(View.GONE);
                    }
                }

                // Same steps using the C badge, tvOption3 and ivOption3.
                if (i==2)
                {

                    Spanned spanned = Html.fromHtml(options.get(i).getTitle());
                    holder.tvOption3.setText(spanned.toString().trim());
                    holder.tvOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_c_blank, 0,0,0);
                    holder.tvOption3.setCompoundDrawablePadding(20);
                    if (options.get(2).isMyAnswer())
                    {
                        holder.tvOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_c_fill, 0,0,0);
                    }
                    else
                    {
                        holder.tvOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_c_blank, 0,0,0);
                    }

                    if (options.get(i).getFigure() != null)
                    {
                        if (!options.get(i).getFigure().isEmpty())
                        {
                            try
                            {
                                holder.ivOption3.setVisibility(View.VISIBLE);

                                Picasso.with(context)
                                        .load(appSession.getUrlDto().getQuestionImage()+options.get(i).getFigure())
                                        .placeholder(R.drawable.img_default_institute).resize(250,250).centerCrop()
                                        .error(R.drawable.img_default_institute)
                                        .into(holder.ivOption3);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            holder.ivOption3.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        holder.ivOption3.setVisibility(View.GONE);
                    }
                }

                // Same steps using the D badge, tvOption4 and ivOption4.
                if (i==3)
                {

                    Spanned spanned = Html.fromHtml(options.get(i).getTitle());
                    holder.tvOption4.setText(spanned.toString().trim());
                    holder.tvOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_d_blank, 0,0,0);
                    holder.tvOption4.setCompoundDrawablePadding(20);

                    if (options.get(3).isMyAnswer())
                    {
                        holder.tvOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_d_fill, 0,0,0);
                    }
                    else
                    {
                        holder.tvOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_d_blank, 0,0,0);
                    }

                    if (options.get(i).getFigure() != null)
                    {
                        if (!options.get(i).getFigure().isEmpty())
                        {
                            try
                            {
                                holder.ivOption4.setVisibility(View.VISIBLE);

                                Picasso.with(context)
                                        .load(appSession.getUrlDto().getQuestionImage()+options.get(i).getFigure())
                                        .placeholder(R.drawable.img_default_institute).resize(250,250).centerCrop()
                                        .error(R.drawable.img_default_institute)
                                        .into(holder.ivOption4);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            holder.ivOption4.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        holder.ivOption4.setVisibility(View.GONE);
                    }
                }

                // Same steps using the E badge, tvOption5 and ivOption5.
                if (i==4)
                {

                    Spanned spanned = Html.fromHtml(options.get(i).getTitle());
                    holder.tvOption5.setText(spanned.toString().trim());
                    holder.tvOption5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_e_blank, 0,0,0);
                    holder.tvOption5.setCompoundDrawablePadding(20);

                    if (options.get(4).isMyAnswer())
                    {
                        holder.tvOption5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_e_fill, 0,0,0);
                    }
                    else
                    {
                        holder.tvOption5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_e_blank, 0,0,0);
                    }

                    if (options.get(i).getFigure() != null)
                    {
                        if (!options.get(i).getFigure().isEmpty())
                        {
                            try
                            {
                                holder.ivOption5.setVisibility(View.VISIBLE);

                                Picasso.with(context)
                                        .load(appSession.getUrlDto().getQuestionImage()+options.get(i).getFigure())
                                        .placeholder(R.drawable.img_default_institute).resize(250,250).centerCrop()
                                        .error(R.drawable.img_default_institute)
                                        .into(holder.ivOption5);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            holder.ivOption5.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        holder.ivOption5.setVisibility(View.GONE);
                    }
                }

                if (options.size() == 4)
                {
                    holder.llOption5.setVisibility(View.GONE);
                }
            }

            // Shows as many rows as there are options. With three options, rows one to three are
            // visible and rows four and five are gone, so a holder reused from a five-option
            // question shows no leftover choices.
            holder.llOption1.setVisibility(options.size() > 0 ? View.VISIBLE : View.GONE);
            holder.llOption2.setVisibility(options.size() > 1 ? View.VISIBLE : View.GONE);
            holder.llOption3.setVisibility(options.size() > 2 ? View.VISIBLE : View.GONE);
            holder.llOption4.setVisibility(options.size() > 3 ? View.VISIBLE : View.GONE);
            holder.llOption5.setVisibility(options.size() > 4 ? View.VISIBLE : View.GONE);

            holder.etAnswer.setVisibility(View.GONE);
            holder.llOption.setVisibility(View.VISIBLE);
        }
        else if (type.equals("fill_in_the_blank"))
        {
            // The field is cleared first, so a recycled row never shows another question's typed
            // answer before the saved value is restored below.
            holder.llOption.setVisibility(View.GONE);
            holder.etAnswer.setVisibility(View.VISIBLE);
            holder.etAnswer.setText("");

            List<QuestionAnswerDTO.Option> options = infoDto.getOptions();

            // The saved answer text sits on the first option, so a fill-in item is expected to
            // have at least one option. A null or empty value leaves the field blank.
            if (options.get(0).getMyAnswerValue() != null)
            {
                if (!options.get(0).getMyAnswerValue().isEmpty())
                {
                    holder.etAnswer.setText(options.get(0).getMyAnswerValue());
                }
                else
                {
                    holder.etAnswer.setText("");
                }
            }
            else
            {
                holder.etAnswer.setText("");
            }
        }


        // The divider is hidden only under the last row. With 5 items, position 4 has no divider
        // and positions 0 to 3 have one.
        if (position == infoList.size()-1) {
            holder.viewDivider.setVisibility(View.GONE);
        } else {
            holder.viewDivider.setVisibility(View.VISIBLE);
        }

        // Question numbers appear only when the list holds more than one question. The text is the
        // localized "question" string, a colon and the item's getQuestionCount value.
        if (infoList.size() > 1) {
            holder.tvQuestionNo.setVisibility(View.VISIBLE);
            holder.tvQuestionNo.setText(context.getResources().getString(R.string.question) + ": " + infoList.get(position).getQuestionCount());
        } else {
            holder.tvQuestionNo.setVisibility(View.GONE);
        }

        // Runs after the figure check above, so for every item the sourceName test sets the
        // label's final text and visibility.
        if (!sourceName.isEmpty()) {
            holder.tvSourceData.setText("["+sourceName+"]");
            holder.tvSourceData.setVisibility(View.VISIBLE);
        } else {
            holder.tvSourceData.setText("");
            holder.tvSourceData.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind, so a recycled holder reports its current position.
        // The tag tells the callback which of the five rows was tapped.
        holder.llOption1.setOnClickListener(new OnClickListener(position, onClickCallback, "1"));
        holder.llOption2.setOnClickListener(new OnClickListener(position, onClickCallback, "2"));
        holder.llOption3.setOnClickListener(new OnClickListener(position, onClickCallback, "3"));
        holder.llOption4.setOnClickListener(new OnClickListener(position, onClickCallback, "4"));
        holder.llOption5.setOnClickListener(new OnClickListener(position, onClickCallback, "5"));
        // A touch listener rather than a click listener is used on the EditText, tagged "edit"
        // with the row position.
        holder.etAnswer.setOnTouchListener(new OnTouchListener(position, onClickCallbackTouch, "edit"));


        // Tapping the question figure opens it full size in a DialogeImage, using the same
        // base-plus-name URL. Nothing opens when the figure is null or empty.
        holder.ivQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (infoDto.getFigure() != null) {
                    if (!infoDto.getFigure().isEmpty()) {
                        DialogeImage dialog = new DialogeImage(context,appSession.getUrlDto().getQuestionImage()+infoDto.getFigure());
                        dialog.show();
                    }
                }
            }
        });

        // On every bind the explanation area is fully collapsed, including the prompt and icon,
        // and the icon code is reset to 59674. This keeps an expanded state from carrying over to
        // a recycled row.
        holder.fiExplanation.setIcon(59674);
        holder.tvExplanation.setVisibility(View.GONE);
        holder.ivExplanation.setVisibility(View.GONE);
        holder.tvViewExplanation.setVisibility(View.GONE);
        holder.fiExplanation.setVisibility(View.GONE);

        // The toggle keys off the prompt's visibility. After a bind the prompt is gone, so the
        // first tap takes the else branch and only shows the prompt. The second tap, with the
        // prompt visible, expands the explanation text and figure that exist and switches the icon
        // to 59675. The third tap hides them and brings the prompt back.
        holder.llExplanation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.tvViewExplanation.getVisibility() == View.VISIBLE) {

                    // Text is shown only when the explanation is non-null and non-empty, and it is
                    // parsed as HTML so its markup is rendered rather than stripped.
                    if (infoDto.getExplanation() != null) {
                        if (!infoDto.getExplanation().isEmpty()) {
                            holder.tvExplanation.setVisibility(View.VISIBLE);
                            holder.tvExplanation.setText(Html.fromHtml(infoDto.getExplanation()));
                            holder.fiExplanation.setIcon(59675);
                        }
                        else
                            {
                            holder.tvExplanation.setVisibility(View.GONE);
                        }
                    }
                    else {
                        holder.tvExplanation.setVisibility(View.GONE);
                    }

                    // The explanation figure loads into ivExplanation from the same image base
                    // URL, with the same placeholder and error drawable as the question figure.
                    if (infoDto.getExplanationFigure() != null) {
                        if (!infoDto.getExplanationFigure().isEmpty()) {
                            holder.ivExplanation.setVisibility(View.VISIBLE);
                            Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + infoDto.getExplanationFigure()).placeholder(R.drawable.img_default_institute).error(R.drawable.img_default_institute).into(holder.ivExplanation);
                            holder.fiExplanation.setIcon(59675);
                        }
                        else
                            {
                            holder.ivExplanation.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        holder.ivExplanation.setVisibility(View.GONE);
                    }

                    // If neither the text nor the figure is shown, the prompt stays visible with the
                    // collapsed icon, so the next tap goes through the collapse branch again.
                    // Otherwise the prompt is hidden so the next tap collapses the section.
                    if (holder.tvExplanation.getVisibility() != View.VISIBLE && holder.ivExplanation.getVisibility() != View.VISIBLE) {
                        holder.tvViewExplanation.setVisibility(View.VISIBLE);
                        holder.fiExplanation.setIcon(59674);
                    } else {
                        holder.tvViewExplanation.setVisibility(View.GONE);
                    }
                }
                else
                    {
                    // This is the collapse path: it restores the prompt and icon code 59674 and
                    // hides both the text and the figure.
                    holder.tvViewExplanation.setVisibility(View.VISIBLE);
                    holder.fiExplanation.setIcon(59674);
                    holder.tvExplanation.setVisibility(View.GONE);
                    holder.ivExplanation.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per question, read live from the shared list.
        return infoList.size();
    }

    /**
     * Looks up every view of the row layout once, when the row is inflated, so binds only set
     * values. Every field is read by onBindViewHolder.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvQuestion, tvOption1, tvOption2, tvOption3, tvOption4, tvOption5,tvSourceData;
        private ImageView ivQuestion, ivOption1, ivOption2, ivOption3, ivOption4, ivOption5,ivExplanation;
        private LinearLayout llOption, llOption1, llOption2, llOption3, llOption4, llOption5, llExplanation;
        private EditText etAnswer;
        private TextView tvViewExplanation,tvExplanation;
        private FontIcon fiExplanation;
        private View viewDivider;
        private TextView tvQuestionNo;
        /**
         * The question title is rendered here as MathView content. tvQuestion stays in the layout
         * but is only ever hidden or cleared by the bind.
         */
        MathView tvQuestion1;

        /**
         * Each findViewById cast must match the widget type declared for that id in
         * adapter_practice_test_list. The divider is kept as a plain View because only its
         * visibility is changed.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
            ivQuestion = (ImageView) itemView.findViewById(R.id.iv_question);
            llOption = (LinearLayout) itemView.findViewById(R.id.ll_option);
            llOption1 = (LinearLayout) itemView.findViewById(R.id.ll_option1);
            llOption2 = (LinearLayout) itemView.findViewById(R.id.ll_option2);
            llOption3 = (LinearLayout) itemView.findViewById(R.id.ll_option3);
            llOption4 = (LinearLayout) itemView.findViewById(R.id.ll_option4);
            llOption5 = (LinearLayout) itemView.findViewById(R.id.ll_option5);
            tvOption1 = (TextView) itemView.findViewById(R.id.tv_option1);
            tvOption2 = (TextView) itemView.findViewById(R.id.tv_option2);
            tvOption3 = (TextView) itemView.findViewById(R.id.tv_option3);
            tvOption4 = (TextView) itemView.findViewById(R.id.tv_option4);
            tvOption5 = (TextView) itemView.findViewById(R.id.tv_option5);
            ivOption1 = (ImageView) itemView.findViewById(R.id.iv_option1);
            ivOption2 = (ImageView) itemView.findViewById(R.id.iv_option2);
            ivOption3 = (ImageView) itemView.findViewById(R.id.iv_option3);
            ivOption4 = (ImageView) itemView.findViewById(R.id.iv_option4);
            ivOption5 = (ImageView) itemView.findViewById(R.id.iv_option5);
            etAnswer = (EditText) itemView.findViewById(R.id.et_answer);
            fiExplanation = (FontIcon) itemView.findViewById(R.id.fi_explanation);
            tvExplanation = (TextView) itemView.findViewById(R.id.tv_explanation);
            llExplanation = (LinearLayout) itemView.findViewById(R.id.ll_explanation);
            tvViewExplanation = (TextView) itemView.findViewById(R.id.tv_view_explanation);
            ivExplanation = (ImageView) itemView.findViewById(R.id.iv_explanationImage);
            tvQuestionNo = (TextView) itemView.findViewById(R.id.tv_question_no);
            viewDivider = itemView.findViewById(R.id.view_divider);
            tvQuestion1 = (MathView) itemView.findViewById(R.id.tv_question1);
            tvSourceData = (TextView) itemView.findViewById(R.id.tv_source_data);
        }
    }
}
