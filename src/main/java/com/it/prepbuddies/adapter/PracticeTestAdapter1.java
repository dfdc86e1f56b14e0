/*
 * Binds a list of question records to rows of a RecyclerView. Each row shows the question text in
 * a MathView and an optional question image, whose URL is built from the session's image prefix
 * plus the record's figure name. A "multiple_option" record then gets up to five lettered option
 * rows, and a "fill_in_the_blank" record gets an editable answer field. Taps on option rows and
 * touches on the answer field are not handled here: they go to the two callbacks the caller
 * supplies, tagged with the row position and a string key. Because holders are reused, the bind
 * code sets most text and visibility explicitly on every call, while the explanation panel keeps
 * its open or closed state only in its own views.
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

public class PracticeTestAdapter1 extends RecyclerView.Adapter<PracticeTestAdapter1.ViewHolder> implements AppConstants
{
    /**
     * Rows are read from this list by adapter position, and getItemCount reports its size. The
     * adapter itself never adds, removes or edits entries, so the caller owns every change to the
     * list and to each option's answer state.
     */
    private List<QuestionAnswerDTO.Info> infoList;
    private Context context;
    /**
     * Receives option-row clicks, each built with the row position and a key from "1" to "5".
     */
    private OnClickListener.OnClickCallback onClickCallback;
    /**
     * Receives touches on the fill-in-the-blank field, each built with the row position and the
     * key "edit".
     */
    private OnTouchListener.OnClickCallback onClickCallbackTouch;
    /**
     * Used only for getUrlDto().getQuestionImage(), the prefix joined to every figure name before
     * it is loaded or shown full size.
     */
    private AppSession appSession;
    /**
     * Must not be null, because onBindViewHolder calls isEmpty on it. A non-empty value is shown
     * as "Source : " plus the name on every row, and an empty value hides that line.
     */
    private String sourceName = "";

    /**
     * Stores the list, both callbacks and the source name, and builds one AppSession from the
     * given context for the adapter's whole lifetime.
     */
    public PracticeTestAdapter1(Context context, List<QuestionAnswerDTO.Info> infoList, OnClickListener.OnClickCallback onClickCallback, OnTouchListener.OnClickCallback onClickCallbackTouch, String sourceName) {
        this.context = context;
        this.infoList = infoList;
        this.onClickCallback = onClickCallback;
        this.onClickCallbackTouch = onClickCallbackTouch;
        this.sourceName=sourceName;
        appSession = new AppSession(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot must be false, because RecyclerView attaches the row view itself. Passing
        // the parent still lets the layout params of the inflated root take effect.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_practice_test_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position and the record are final so the listeners created below can capture them.
        // The type must not be null, because it is compared with equals further down.
        final QuestionAnswerDTO.Info infoDto = infoList.get(position);
        final String type = infoDto.getType();



        // The MathView gets the raw title string at a default font size of 14. The plain TextView
        // receives the HTML-rendered title but is hidden, so the MathView is the visible question
        // text.
        if(infoDto.getTitle()!=null)
        {
            if(!infoDto.getTitle().isEmpty()) {
                holder.tvQuestion.setText(Html.fromHtml(infoDto.getTitle()));
                holder.tvQuestion1.getSettings().setDefaultFontSize(14);
                holder.tvQuestion1.setText(infoDto.getTitle());

                holder.tvQuestion.setVisibility(View.GONE);
            } else {
                holder.tvQuestion.setText("");
                holder.tvQuestion1.setText("");

                holder.tvQuestion.setVisibility(View.GONE);
            }
        } else {
            // With a null title only the MathView is cleared, and the plain TextView's visibility
            // is left as it was.
            holder.tvQuestion1.setText("");
        }

        // A figure is shown only when it is non-null and non-empty, in every other case the image
        // view is hidden. For example, the figure "q12.png" is loaded from the session prefix
        // followed by "q12.png".
        if(infoDto.getFigure()!=null) {
            if(!infoDto.getFigure().isEmpty()) {
                // Any exception while building the request, such as a missing URL object in the
                // session, is printed and then ignored. The image view has already been made
                // visible at that point.
                try {
                    holder.ivQuestion.setVisibility(View.VISIBLE);
                    Log.e("data is>>>>>", (appSession.getUrlDto().getQuestionImage() + infoDto.getFigure()).toString());
                    // The placeholder shows while loading and the error drawable replaces it if
                    // the load fails. Picasso cancels any earlier request aimed at the same
                    // ImageView, so a reused holder does not receive a late image meant for
                    // another question.
                    Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + infoDto.getFigure())
                            .placeholder(R.drawable.img_default_institute).error(R.drawable.img_default_institute).into(holder.ivQuestion);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.ivQuestion.setVisibility(View.GONE);
            }
        } else {
            holder.ivQuestion.setVisibility(View.GONE);
        }


        if(infoDto.getFigure()!=null && infoDto.getFigure().isEmpty())
        {
            holder.tvSourceData.setVisibility(View.GONE);
        }


        // Option rows are shown by count. For example, three options make rows 1 to 3 visible and
        // hide rows 4 and 5. Options past the fifth have no row and no branch in the loop below,
        // so they are never shown.
        if(type.equals("multiple_option"))
        {
            // The options list must not be null, because size is read from it at once.
            List<QuestionAnswerDTO.Option> optionList = infoDto.getOptions();
            holder.llOption1.setVisibility(optionList.size() > 0 ? View.VISIBLE : View.GONE);
            holder.llOption2.setVisibility(optionList.size() > 1 ? View.VISIBLE : View.GONE);
            holder.llOption3.setVisibility(optionList.size() > 2 ? View.VISIBLE : View.GONE);
            holder.llOption4.setVisibility(optionList.size() > 3 ? View.VISIBLE : View.GONE);
            holder.llOption5.setVisibility(optionList.size() > 4 ? View.VISIBLE : View.GONE);
            // Each index from 0 to 4 fills only its own TextView, drawable and ImageView. The five
            // branches differ only in those views and in the letter drawables a to e.
            for(int i=0;i<optionList.size();i++) {
                if(i==0)
                {
                    // The HTML is rendered and turned back into a plain string, so markup is
                    // dropped and only the trimmed text remains in the option row.
                    Spanned spanned = Html.fromHtml(optionList.get(i).getTitle());
                    holder.tvOption1.setText(spanned.toString().trim());

                    // The blank letter is set first, with 20 px of padding. The isMyAnswer check
                    // then picks the filled or blank letter, so a reused holder never keeps an
                    // earlier question's selection mark.
                    holder.tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_a_blank, 0, 0, 0);
                    holder.tvOption1.setCompoundDrawablePadding(20);
                    if(optionList.get(0).isMyAnswer()) {
                        holder.tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_a_fill, 0, 0, 0);
                    } else {
                        holder.tvOption1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_a_blank, 0, 0, 0);
                    }

                    // Option images follow the same null-or-empty rule as the question image but
                    // are resized to 250 by 250 and center-cropped.
                    if(optionList.get(i).getFigure()!=null) {
                        if (!optionList.get(i).getFigure().isEmpty()) {
                            try {
                                holder.ivOption1.setVisibility(View.VISIBLE);
                                Log.e("option is>>>>>",(appSession.getUrlDto().getQuestionImage() + optionList.get(i).getFigure()));
                                Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + optionList.get(i).getFigure())
                                        .placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute).into(holder.ivOption1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            holder.ivOption1.setVisibility(View.GONE);
                        }

                    } else {
                        holder.ivOption1.setVisibility(View.GONE);
                    }
                }


                if(i==1)
                {
                    // Same steps as the first option, using the "b" letter drawables and the
                    // second set of views.
                    Spanned spanned = Html.fromHtml(optionList.get(i).getTitle());
                    holder.tvOption2.setText(spanned.toString().trim());

                    holder.tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_b_blank, 0, 0, 0);
                    holder.tvOption2.setCompoundDrawablePadding(20);
                    if(optionList.get(1).isMyAnswer()) {
                        holder.tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_b_fill, 0, 0, 0);
                    } else {
                        holder.tvOption2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_b_blank, 0, 0, 0);
                    }

                    if(optionList.get(i).getFigure()!=null) {
                        if (!optionList.get(i).getFigure().isEmpty()) {
                            try {
                                holder.ivOption2.setVisibility(View.VISIBLE);
                                Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + optionList.get(i).getFigure())
                                        .placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute).into(holder.ivOption2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            holder.ivOption2.setVisibility(View.GONE);
                        }
                    } else {
                        holder.ivOption2.setVisibility(View.GONE);
                    }
                }

                if(i==2) {
                    // Same steps as the first option, using the "c" letter drawables and the third
                    // set of views.
                    Spanned spanned = Html.fromHtml(optionList.get(i).getTitle());
                    holder.tvOption3.setText(spanned.toString().trim());

                    holder.tvOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_c_blank, 0, 0, 0);
                    holder.tvOption3.setCompoundDrawablePadding(20);
                    if(optionList.get(2).isMyAnswer()) {
                        holder.tvOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_c_fill, 0, 0, 0);
                    } else {
                        holder.tvOption3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_c_blank, 0, 0, 0);
                    }
                    if(optionList.get(i).getFigure()!=null) {
                        if (!optionList.get(i).getFigure().isEmpty()) {
                            try {
                                holder.ivOption3.setVisibility(View.VISIBLE);
                                Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + optionList.get(i).getFigure())
                                        .placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute).into(holder.ivOption3);
                            } catch (Exception e) {
                                e.printStackTrace();                            }
                        } else {
                            holder.ivOption3.setVisibility(View.GONE);
                        }
                    } else {
                        holder.ivOption3.setVisibility(View.GONE);
                    }
                }

                if(i==3)
                {
                    // Same steps as the first option, using the "d" letter drawables and the
                    // fourth set of views.
                    Spanned spanned = Html.fromHtml(optionList.get(i).getTitle());
                    holder.tvOption4.setText(spanned.toString().trim());

                    holder.tvOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_d_blank, 0, 0, 0);
                    holder.tvOption4.setCompoundDrawablePadding(20);
                    if(optionList.get(3).isMyAnswer()) {
                        holder.tvOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_d_fill, 0, 0, 0);
                    } else {
                        holder.tvOption4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_d_blank, 0, 0, 0);
                    }

                    if(optionList.get(i).getFigure()!=null) {
                        if (!optionList.get(i).getFigure().isEmpty()) {
                            try {
                                holder.ivOption4.setVisibility(View.VISIBLE);
                                Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + optionList.get(i).getFigure())
                                        .placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute).into(holder.ivOption4);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            holder.ivOption4.setVisibility(View.GONE);
                        }
                    } else {
                        holder.ivOption4.setVisibility(View.GONE);
                    }

                }

                if(i==4) {
                    // Same steps as the first option, using the "e" letter drawables and the fifth
                    // set of views.
                    Spanned spanned = Html.fromHtml(optionList.get(i).getTitle());
                    holder.tvOption5.setText(spanned.toString().trim());

                    holder.tvOption5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_e_blank, 0, 0, 0);
                    holder.tvOption5.setCompoundDrawablePadding(20);
                    if(optionList.get(4).isMyAnswer()) {
                        holder.tvOption5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_e_fill, 0, 0, 0);
                    } else {
                        holder.tvOption5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_option_e_blank, 0, 0, 0);
                    }

                    if(optionList.get(i).getFigure()!=null) {
                        if (!optionList.get(i).getFigure().isEmpty()) {
                            try {
                                holder.ivOption5.setVisibility(View.VISIBLE);
                                Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + optionList.get(i).getFigure())
                                        .placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute).into(holder.ivOption5);
                            } catch (Exception e) {
                                e.printStackTrace();                            }
                        } else {
                            holder.ivOption5.setVisibility(View.GONE);
                        }
                    } else {
                        holder.ivOption5.setVisibility(View.GONE);
                    }
                }

                if (optionList.size() == 4) {
                    holder.llOption5.setVisibility(View.GONE);
                }

            }
            // For multiple-choice rows the free-text field is hidden and the option container is
            // shown. A row reused from a fill-in question therefore switches layouts cleanly.
            holder.etAnswer.setVisibility(View.GONE);
            holder.llOption.setVisibility(View.VISIBLE);
        } else if(type.equals("fill_in_the_blank"))
        {
            // Fill-in rows hide the option block and show the answer field. The field is cleared
            // first so text from a reused holder never lingers.
            holder.llOption.setVisibility(View.GONE);
            holder.etAnswer.setVisibility(View.VISIBLE);
            holder.etAnswer.setText("");
            // The answer is read from the first option only, so this list must hold at least one
            // element. A null or empty stored value leaves the field blank.
            List<QuestionAnswerDTO.Option> optionList = infoDto.getOptions();
            if(optionList.get(0).getMyAnswerValue()!=null) {
                if(!optionList.get(0).getMyAnswerValue().isEmpty()) {
                    holder.etAnswer.setText(optionList.get(0).getMyAnswerValue());
                } else {
                    holder.etAnswer.setText("");
                }
            } else {
                holder.etAnswer.setText("");
            }

        }

        // The divider is hidden only under the last row, for example at position 9 of a ten-item
        // list.
        if( position == infoList.size()-1)
        {
            holder.viewDivider.setVisibility(View.GONE);
        } else {
            holder.viewDivider.setVisibility(View.VISIBLE);
        }

        // Numbering appears only when there is more than one question. A question count of 7 gives
        // the localized "question" string, then a space, then "7.".
        if(infoList.size()>1) {
            holder.tvQuestionNo.setVisibility(View.VISIBLE);
            holder.tvQuestionNo.setText(context.getResources().getString(R.string.question) + " " + infoList.get(position).getQuestionCount() + ".");
        } else {
            holder.tvQuestionNo.setVisibility(View.GONE);
        }

        // Runs after the figure checks, so the source line's final visibility depends only on
        // whether sourceName is empty.
        if(!sourceName.isEmpty()) {
            holder.tvSourceData.setText("Source : "+sourceName);
            holder.tvSourceData.setVisibility(View.VISIBLE);
        }
        else {
            holder.tvSourceData.setText("");
            holder.tvSourceData.setVisibility(View.GONE);
        }

        // Listeners are rebuilt on every bind so they carry the current position, not the one from
        // the holder's previous use. Keys "1" to "5" tell the callback which option row was
        // tapped. Selection marks change only after the caller updates isMyAnswer and the row is
        // bound again.
        holder.llOption1.setOnClickListener(new OnClickListener(position,onClickCallback,"1"));
        holder.llOption2.setOnClickListener(new OnClickListener(position,onClickCallback,"2"));
        holder.llOption3.setOnClickListener(new OnClickListener(position,onClickCallback,"3"));
        holder.llOption4.setOnClickListener(new OnClickListener(position,onClickCallback,"4"));
        holder.llOption5.setOnClickListener(new OnClickListener(position,onClickCallback,"5"));

        // Touches on the answer field are forwarded with the key "edit", and the adapter itself
        // stores nothing about what the user types.
        holder.etAnswer.setOnTouchListener(new OnTouchListener(position,onClickCallbackTouch,"edit"));
        // Tapping the question image opens a full-size dialog with the same prefix-plus-figure
        // URL. It does nothing when the figure is null or empty.
        holder. ivQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(infoDto.getFigure()!=null) {
                    if(!infoDto.getFigure().isEmpty()) {
                        new DialogeImage(context, (appSession.getUrlDto().getQuestionImage() + infoDto.getFigure())).show();
                    }
                }
            }
        });

        // Show hide explanation

        holder.fiExplanation.setIcon(59674);
        // Every bind starts the explanation closed, with its text and image hidden and the icon
        // set back to 59674.
        holder.tvExplanation.setVisibility(View.GONE);
        holder.ivExplanation.setVisibility(View.GONE);

        // The "view explanation" label and its icon are shown only if the explanation text or
        // figure is non-empty. For example, an empty text with the figure "e1.png" shows them,
        // while null or empty for both hides them.
        if(infoDto.getExplanation()!=null || infoDto.getExplanationFigure()!=null) {
            if ((infoDto.getExplanation()==null || infoDto.getExplanation().isEmpty()) && (infoDto.getExplanationFigure()==null || infoDto.getExplanationFigure().isEmpty())) {
                holder.tvViewExplanation.setVisibility(View.GONE);
                holder.fiExplanation.setVisibility(View.GONE);
            } else {
                holder.tvViewExplanation.setVisibility(View.VISIBLE);
                holder.fiExplanation.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvViewExplanation.setVisibility(View.GONE);
            holder.fiExplanation.setVisibility(View.GONE);
        }


        // The label's visibility serves as the open or closed state: a visible label means closed.
        // That state lives only in the holder, so rebinding the row closes the panel again.
        holder.llExplanation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening shows whichever of the text and image is non-empty and switches the icon
                // to 59675.
                if(holder.tvViewExplanation.getVisibility() == View.VISIBLE)
                {

                    if(infoDto.getExplanation()!=null) {
                        if (!infoDto.getExplanation().isEmpty()) {
                            holder.tvExplanation.setVisibility(View.VISIBLE);
                            // The explanation is rendered from HTML into the TextView, unlike
                            // option titles, which are reduced to plain strings.
                            holder.tvExplanation.setText(Html.fromHtml(infoDto.getExplanation()));
                            holder.fiExplanation.setIcon(59675);
                        } else {
                            holder.tvExplanation.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tvExplanation.setVisibility(View.GONE);
                    }


                    if(infoDto.getExplanationFigure() !=null) {
                        if (!infoDto.getExplanationFigure().isEmpty()) {
                            holder.ivExplanation.setVisibility(View.VISIBLE);
                            // The explanation image uses the same URL prefix, placeholder and
                            // error drawable as the question image, with no resize.
                            Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + infoDto.getExplanationFigure()).placeholder(R.drawable.img_default_institute).error(R.drawable.img_default_institute).into(holder.ivExplanation);
                            holder.fiExplanation.setIcon(59675);
                        } else {
                            holder.ivExplanation.setVisibility(View.GONE);
                        }
                    } else {
                        holder.ivExplanation.setVisibility(View.GONE);
                    }

                    // With content present, this hides the label, so the next click takes the
                    // closing branch.
                    if(infoDto.getExplanation()!=null || infoDto.getExplanationFigure()!=null) {
                        if ((infoDto.getExplanation()==null || infoDto.getExplanation().isEmpty()) && (infoDto.getExplanationFigure()==null || infoDto.getExplanationFigure().isEmpty())) {
                            holder.tvViewExplanation.setVisibility(View.VISIBLE);
                            holder.fiExplanation.setIcon(59674);
                        } else {
                            holder.tvViewExplanation.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    // Closing shows the label again, restores icon 59674 and hides both the
                    // explanation text and the image.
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
        return infoList.size();
    }



    /**
     * Looks up every child view once, when the row layout is inflated, so binding does no view
     * searches.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tvQuestion,tvOption1, tvOption2, tvOption3, tvOption4, tvOption5;
        private ImageView ivQuestion, ivOption1, ivOption2, ivOption3, ivOption4, ivOption5;
        private EditText etAnswer;
        private TextView tvExplanation;
        private FontIcon fiExplanation;
        private LinearLayout llExplanation;
        private TextView tvViewExplanation;
        private ImageView ivExplanation;
        private TextView tvQuestionNo;
        private View viewDivider;
        private LinearLayout llOption,llOption1, llOption2, llOption3, llOption4, llOption5;
        /**
         * Package-private, unlike its siblings. It is the question view the user sees, while
         * tvQuestion stays hidden.
         */
        MathView tvQuestion1;
        private TextView tvSourceData;

        /**
         * Each cast assumes the matching widget type in adapter_practice_test_list. A wrong type
         * there would throw ClassCastException when the holder is created.
         */
        public ViewHolder(View view){
            super(view);
            tvQuestion = (TextView) view.findViewById(R.id.tv_question);
            ivQuestion = (ImageView) view.findViewById(R.id.iv_question);
            llOption = (LinearLayout) view.findViewById(R.id.ll_option);
            llOption1 = (LinearLayout) view.findViewById(R.id.ll_option1);
            llOption2 = (LinearLayout) view.findViewById(R.id.ll_option2);
            llOption3 = (LinearLayout) view.findViewById(R.id.ll_option3);
            llOption4 = (LinearLayout) view.findViewById(R.id.ll_option4);
            llOption5 = (LinearLayout) view.findViewById(R.id.ll_option5);
            tvOption1 = (TextView) view.findViewById(R.id.tv_option1);
            tvOption2 = (TextView) view.findViewById(R.id.tv_option2);
            tvOption3= (TextView) view.findViewById(R.id.tv_option3);
            tvOption4 = (TextView) view.findViewById(R.id.tv_option4);
            tvOption5 = (TextView) view.findViewById(R.id.tv_option5);
            ivOption1 = (ImageView) view.findViewById(R.id.iv_option1);
            ivOption2 = (ImageView) view.findViewById(R.id.iv_option2);
            ivOption3 = (ImageView) view.findViewById(R.id.iv_option3);
            ivOption4 = (ImageView) view.findViewById(R.id.iv_option4);
            ivOption5 = (ImageView) view.findViewById(R.id.iv_option5);
            etAnswer = (EditText) view.findViewById(R.id.et_answer);
            fiExplanation = (FontIcon) view.findViewById(R.id.fi_explanation);
            tvExplanation = (TextView) view.findViewById(R.id.tv_explanation);
            llExplanation = (LinearLayout) view.findViewById(R.id.ll_explanation);
            tvViewExplanation = (TextView) view.findViewById(R.id.tv_view_explanation);
            ivExplanation = (ImageView) view.findViewById(R.id.iv_explanationImage);
            tvQuestionNo = (TextView) view.findViewById(R.id.tv_question_no);
            viewDivider = (View) view.findViewById(R.id.view_divider);
            tvQuestion1 = (MathView) view.findViewById(R.id.tv_question1);
            tvSourceData = (TextView) view.findViewById(R.id.tv_source_data);

        }

    }
}
