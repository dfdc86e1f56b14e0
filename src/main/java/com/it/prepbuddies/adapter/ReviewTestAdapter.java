/*
 * Binds the reviewed questions of a finished test into RecyclerView rows, each backed by the
 * layout adapter_result_test_list. For each row the question title is rendered in a MathView, and
 * the question figure is loaded with Picasso from a base URL held in AppSession. A multiple-choice
 * row marks the chosen letters and lists the correct letters, while a fill-in-the-blank row shows
 * the typed answer and the expected text. A collapsible explanation and a correct/wrong badge
 * complete the row. All binding for a row runs inside one Runnable posted to the main looper,
 * which reads the list entry at the bound position and installs the row's click listeners.
 */
package com.it.prepbuddies.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.it.prepbuddies.R;
import com.it.prepbuddies.dto.ReviewDTO;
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
 * Holds the list of reviewed questions by reference and reports a single view type, so every row
 * uses the same layout and any holder can be recycled for any position.
 */
public class ReviewTestAdapter extends RecyclerView.Adapter<ReviewTestAdapter.ViewHolder> implements AppConstants {

    /**
     * These two callbacks are stored from the constructor, but no method below invokes either of
     * them.
     */
    private OnClickListener.OnClickCallback onClickCallback;
    private OnTouchListener.OnClickCallback onClickCallbackTouch;
    private Context context;
    /**
     * The list of rows to show; getItemCount and onBindViewHolder both read it, and it is kept as
     * the same list object the caller passed in.
     */
    private List<ReviewDTO.Info> infoList;
    /**
     * Provides the base image URL through getUrlDto().getQuestionImage(); every figure path below
     * is appended to that base.
     */
    private AppSession appSession;
    /**
     * Bracketed into the source label at bind time; onBindViewHolder calls isEmpty on it, so the
     * constructor must not be given null.
     */
    private String sourceName = "";

    /**
     * Stores its arguments as given and builds one AppSession from the context, so one session
     * object serves every row the adapter binds.
     */
    public ReviewTestAdapter(Context context, List<ReviewDTO.Info> infoList, OnClickListener.OnClickCallback onClickCallback, OnTouchListener.OnClickCallback onClickCallbackTouch, String sourceName) {
        this.context = context;
        this.infoList = infoList;
        this.onClickCallback = onClickCallback;
        this.onClickCallbackTouch = onClickCallbackTouch;
        this.sourceName = sourceName;
        appSession = new AppSession(context);
    }

    /**
     * Inflates the row without attaching it, because RecyclerView attaches the returned holder's
     * view itself.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_result_test_list, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Caches every view of a row once, so that binding reads fields instead of repeating
     * findViewById on each scroll. The five option groups are laid out in parallel: llOptionN is
     * the row, tvOptionN the text, ivOptionN the option figure and ivSelectN the letter badge,
     * with N running from 1 to 5 for A to E.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private MathView tvQuestion1;
        private TextView tvQuestion;
        private ImageView ivQuestion;
        private LinearLayout llOption;
        private LinearLayout llOption1,llOption2,llOption3,llOption4,llOption5;
        private MathView tvOption1, tvOption2, tvOption3, tvOption4, tvOption5;
        private ImageView ivOption1, ivOption2, ivOption3, ivOption4, ivOption5, ivFav;
        private EditText etAnswer;
        private FontIcon fiExplanation;
        private TextView tvExplanation;
        private LinearLayout llExplanation;
        private TextView tvViewExplanation;
        private ImageView ivExplanation;
        private TextView tvQuestionNo;
        private View viewDivider;
        private TextView tvCorrectAnswer, tvSourceData;
        private ImageView ivSelect1, ivSelect2, ivSelect3, ivSelect4, ivSelect5;

        /**
         * Each lookup depends on the ids in adapter_result_test_list; an id missing from that
         * layout leaves its field null, and the first call on that field during binding then
         * throws.
         */
        public ViewHolder(@NonNull View view) {
            super(view);

            tvQuestion = view.findViewById(R.id.tv_question);
            ivQuestion = view.findViewById(R.id.iv_question);
            llOption = view.findViewById(R.id.ll_option);
            llOption1 = view.findViewById(R.id.ll_option1);
            llOption2 = view.findViewById(R.id.ll_option2);
            llOption3 = view.findViewById(R.id.ll_option3);
            llOption4 = view.findViewById(R.id.ll_option4);
            llOption5 = view.findViewById(R.id.ll_option5);
            tvOption1 = view.findViewById(R.id.tv_option1);
            tvOption2 = view.findViewById(R.id.tv_option2);
            tvOption3 = view.findViewById(R.id.tv_option3);
            tvOption4 = view.findViewById(R.id.tv_option4);
            tvOption5 = view.findViewById(R.id.tv_option5);
            ivOption1 = view.findViewById(R.id.iv_option1);
            ivOption2 = view.findViewById(R.id.iv_option2);
            ivOption3 = view.findViewById(R.id.iv_option3);
            ivOption4 = view.findViewById(R.id.iv_option4);
            ivOption5 = view.findViewById(R.id.iv_option5);
            ivFav = view.findViewById(R.id.iv_fav);
            etAnswer = view.findViewById(R.id.et_answer);
            fiExplanation = view.findViewById(R.id.fi_explanation);
            tvExplanation = view.findViewById(R.id.tv_explanation);
            llExplanation = view.findViewById(R.id.ll_explanation);
            tvExplanation = view.findViewById(R.id.tv_explanation);
            tvViewExplanation = view.findViewById(R.id.tv_view_explanation);
            ivExplanation = view.findViewById(R.id.iv_explanationImage);
            tvQuestionNo = view.findViewById(R.id.tv_question_no);
            viewDivider = view.findViewById(R.id.view_divider);
            tvQuestion1 = view.findViewById(R.id.tv_question1);
            tvSourceData = view.findViewById(R.id.tv_source_data);
            tvCorrectAnswer = view.findViewById(R.id.tv_correct_answer);
            ivSelect1 = view.findViewById(R.id.iv_select1);
            ivSelect2 = view.findViewById(R.id.iv_select2);
            ivSelect3 = view.findViewById(R.id.iv_select3);
            ivSelect4 = view.findViewById(R.id.iv_select4);
            ivSelect5 = view.findViewById(R.id.iv_select5);

        }
    }

    /**
     * Every visible part of the row is reset on each bind, because a recycled holder still carries
     * the text, icons, visibilities and listeners of the question it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Binding does not happen inside this call. It runs as a later message on the main thread,
        // and it uses the position value captured at bind time to index infoList when that message
        // runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Both null and a type other than the two handled below matter here: type.equals
                // throws on null, and an unknown type skips both answer blocks, so the
                // correct-answer label shows only its "Correct answer : " prefix.
                final ReviewDTO.Info infoDto = infoList.get(position);
                final String type = infoDto.getType();

                // The default font size is set again on every bind, for the question MathView and
                // all five option MathViews alike.
                holder.tvQuestion1.getSettings().setDefaultFontSize(14);
                holder.tvOption1.getSettings().setDefaultFontSize(14);
                holder.tvOption2.getSettings().setDefaultFontSize(14);
                holder.tvOption3.getSettings().setDefaultFontSize(14);
                holder.tvOption4.getSettings().setDefaultFontSize(14);
                holder.tvOption5.getSettings().setDefaultFontSize(14);

                // When the title is present, the MathView gets it wrapped in a minimal HTML page
                // whose style sets black text with word breaking. The plain TextView also receives
                // a parsed copy, but it is hidden in both branches. A null title leaves both views
                // as the previous item set them.
                if (infoDto.getTitle() != null) {
                    if (!infoDto.getTitle().isEmpty()) {
                        holder.tvQuestion.setText(Html.fromHtml(infoDto.getTitle()));
                        holder.tvQuestion1.setText(
                                "<html> <head> <style>p{color:black;word-break: break-word;}" +
                                        "<FONT size=16 face=Roboto-Regular></FONT></style></head><body>"
                                        + infoDto.getTitle() + "</body></html>");
                        holder.tvQuestion.setVisibility(View.GONE);
                    } else {
                        holder.tvQuestion.setText("");
                        holder.tvQuestion.setVisibility(View.GONE);
                    }
                }
                // The question image is shown only for a non-null, non-empty figure name;
                // otherwise it is hidden, so a recycled row does not keep an earlier picture.
                if (infoDto.getFigure() != null) {
                    if (!infoDto.getFigure().isEmpty()) {
                        try {
                            holder.ivQuestion.setVisibility(View.VISIBLE);
                            Log.e("data is>>>>>", appSession.getUrlDto().getQuestionImage() + infoDto.getFigure().toString());
                            // The URL is the session's question-image base followed by the figure
                            // name; the default institute drawable fills the view while loading
                            // and stays there if the load fails.
                            Picasso.with(context)
                                    .load(appSession.getUrlDto().getQuestionImage() + infoDto.getFigure())
                                    .placeholder(R.drawable.img_default_institute).error(R.drawable.img_default_institute)
                                    .into(holder.ivQuestion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        holder.ivQuestion.setVisibility(View.GONE);
                    }
                } else {
                    holder.ivQuestion.setVisibility(View.GONE);
                }

                // This only hides the source label when the figure is empty. The sourceName block
                // further down sets that label to GONE in both of its branches anyway.
                if (infoDto.getFigure() != null) {
                    if (infoDto.getFigure().isEmpty()) {
                        holder.tvSourceData.setVisibility(View.GONE);
                    }
                }
                // The label starts as this prefix. The answer blocks below append the correct
                // letters or the expected text to it, and the finished label is written once after
                // both blocks.
                String correctAnswer = "Correct answer : ";
                // Only the first five options have views, so the loop matches indexes 0 to 4 and
                // ignores any further entries. Each matched index fills its slot's text, letter
                // badge and figure, and adds its letter when that option is a correct one.
                if (type.equals("multiple_option")) {
                    List<ReviewDTO.Option> optionList = infoDto.getOptions();
                    // This flag records whether a letter has already been appended, so that later
                    // letters get a comma before them. For example, if B and D are correct, the
                    // loop produces "Correct answer : B,D", and a single correct A produces
                    // "Correct answer : A".
                    boolean nextAnswer = false;
                    for (int i = 0; i < optionList.size(); i++) {
                        if (i == 0) {
                            // Html.fromHtml turns the markup into plain text, and the trimmed text
                            // is what the MathView gets. Tags are dropped, and an entity such as
                            // "&amp;" arrives as "&".
                            Spanned spanned = Html.fromHtml(optionList.get(i).getTitle());
                            holder.tvOption1.setText(spanned.toString().trim());
                            // The blank badge is set first, so that a null getYourAnswer still
                            // ends on the blank badge rather than on a filled badge left over from
                            // a recycled row. Only a true value switches the badge to the filled
                            // letter.
                            holder.ivSelect1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_a_blank));
                            if (optionList.get(0).getYourAnswer() != null) {
                                if (optionList.get(0).getYourAnswer()) {
                                    holder.ivSelect1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_a_fill));
                                } else {
                                    holder.ivSelect1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_a_blank));
                                }
                            }
                            if (optionList.get(i).getFigure() != null) {
                                if (!optionList.get(i).getFigure().isEmpty()) {
                                    try {
                                        holder.ivOption1.setVisibility(View.VISIBLE);
                                        Log.e("option is>>>>>", appSession.getUrlDto().getQuestionImage() + optionList.get(i).getFigure());
                                        // Option figures go through the same base URL as the
                                        // question figure, but they are resized to 250 by 250 and
                                        // center-cropped, so every option thumbnail has the same
                                        // size. The error and placeholder images are the same
                                        // default drawable.
                                        Picasso.with(context)
                                                .load(appSession.getUrlDto().getQuestionImage() + optionList.get(i).getFigure())
                                                .placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute)
                                                .into(holder.ivOption1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    holder.ivOption1.setVisibility(View.GONE);
                                }
                            } else {
                                holder.ivOption1.setVisibility(View.GONE);
                            }
                            // Option A is the first letter that can be added, so it never needs a
                            // comma. It only sets the flag for the letters after it.
                            if (optionList.get(i).getIsAnswer()) {
                                correctAnswer += "A";
                                nextAnswer = true;
                            }
                        }
                        if (i == 1) {
                            Spanned spanned = Html.fromHtml(optionList.get(i).getTitle());
                            holder.tvOption2.setText(spanned.toString().trim());
                            holder.ivSelect2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_b_blank));
                            if (optionList.get(1).getYourAnswer() != null) {
                                if (optionList.get(1).getYourAnswer()) {
                                    holder.ivSelect2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_b_fill));
                                } else {
                                    holder.ivSelect2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_b_blank));
                                }
                            }
                            if (optionList.get(i).getFigure() != null) {
                                if (!optionList.get(i).getFigure().isEmpty()) {
                                    try {
                                        holder.ivOption2.setVisibility(View.VISIBLE);
                                        Picasso.with(context)
                                                .load(appSession.getUrlDto().getQuestionImage() + optionList.get(i).getFigure())
                                                .placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute)
                                                .into(holder.ivOption2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    holder.ivOption2.setVisibility(View.GONE);
                                }
                            } else {
                                holder.ivOption2.setVisibility(View.GONE);
                            }
                            // From option B onwards, the flag decides whether a comma is added
                            // before the letter. The same pattern repeats for C, D and E below.
                            if (optionList.get(i).getIsAnswer()) {
                                if (nextAnswer) {
                                    correctAnswer += ",B";
                                } else {
                                    correctAnswer += "B";
                                    nextAnswer = true;
                                }
                            }
                        }
                        if (i == 2) {
                            Spanned spanned = Html.fromHtml(optionList.get(i).getTitle());
                            holder.tvOption3.setText(spanned.toString().trim());
                            holder.ivSelect3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_c_blank));
                            if (optionList.get(2).getYourAnswer() != null) {
                                if (optionList.get(2).getYourAnswer()) {
                                    holder.ivSelect3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_c_fill));
                                } else {
                                    holder.ivSelect3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_c_blank));
                                }
                            }
                            if (optionList.get(i).getFigure() != null) {
                                if (!optionList.get(i).getFigure().isEmpty()) {
                                    try {
                                        holder.ivOption3.setVisibility(View.VISIBLE);
                                        Picasso.with(context)
                                                .load(appSession.getUrlDto().getQuestionImage() + optionList.get(i).getFigure())
                                                .placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute)
                                                .into(holder.ivOption3);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    holder.ivOption3.setVisibility(View.GONE);
                                }
                            } else {
                                holder.ivOption3.setVisibility(View.GONE);
                            }
                            if (optionList.get(i).getIsAnswer()) {
                                if (nextAnswer) {
                                    correctAnswer += ",C";
                                } else {
                                    correctAnswer += "C";
                                    nextAnswer = true;
                                }
                            }
                        }
                        if (i == 3) {
                            Spanned spanned = Html.fromHtml(optionList.get(i).getTitle());
                            holder.tvOption4.setText(spanned.toString().trim());
                            holder.ivSelect4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_d_blank));
                            if (optionList.get(3).getYourAnswer() != null) {
                                if (optionList.get(3).getYourAnswer()) {
                                    holder.ivSelect4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_d_fill));
                                } else {
                                    holder.ivSelect4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_d_blank));
                                }
                            }
                            if (optionList.get(i).getFigure() != null) {
                                if (!optionList.get(i).getFigure().isEmpty()) {
                                    try {
                                        holder.ivOption4.setVisibility(View.VISIBLE);
                                        Picasso.with(context)
                                                .load(appSession.getUrlDto().getQuestionImage() + optionList.get(i).getFigure())
                                                .placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute)
                                                .into(holder.ivOption4);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    holder.ivOption4.setVisibility(View.GONE);
                                }
                            } else {
                                holder.ivOption4.setVisibility(View.GONE);
                            }
                            if (optionList.get(i).getIsAnswer()) {
                                if (nextAnswer) {
                                    correctAnswer += ",D";
                                } else {
                                    correctAnswer += "D";
                                    nextAnswer = true;
                                }
                            }
                        }
                        if (i == 4) {
                            Spanned spanned = Html.fromHtml(optionList.get(i).getTitle());
                            holder.tvOption5.setText(spanned.toString().trim());
                            holder.ivSelect5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_e_blank));
                            if (optionList.get(4).getYourAnswer() != null) {
                                if (optionList.get(4).getYourAnswer()) {
                                    holder.ivSelect5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_e_fill));
                                } else {
                                    holder.ivSelect5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_e_blank));
                                }
                            }
                            if (optionList.get(i).getFigure() != null) {
                                if (!optionList.get(i).getFigure().isEmpty()) {
                                    try {
                                        holder.ivOption5.setVisibility(View.VISIBLE);
                                        Picasso.with(context)
                                                .load(appSession.getUrlDto().getQuestionImage() + optionList.get(i).getFigure())
                                                .placeholder(R.drawable.img_default_institute).resize(250, 250).centerCrop().error(R.drawable.img_default_institute)
                                                .into(holder.ivOption5);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    holder.ivOption5.setVisibility(View.GONE);
                                }
                            } else {
                                holder.ivOption5.setVisibility(View.GONE);
                            }

                            if (optionList.get(i).getIsAnswer()) {
                                if (nextAnswer) {
                                    correctAnswer += ",E";
                                } else {
                                    correctAnswer += "E";
                                    nextAnswer = true;
                                }
                            }
                        }
                    }
                    // Each option row is shown only when the list has an option for its slot.
                    holder.llOption1.setVisibility(optionList.size() > 0 ? View.VISIBLE : View.GONE);
                    holder.llOption2.setVisibility(optionList.size() > 1 ? View.VISIBLE : View.GONE);
                    holder.llOption3.setVisibility(optionList.size() > 2 ? View.VISIBLE : View.GONE);
                    holder.llOption4.setVisibility(optionList.size() > 3 ? View.VISIBLE : View.GONE);
                    holder.llOption5.setVisibility(optionList.size() > 4 ? View.VISIBLE : View.GONE);
                    holder.etAnswer.setVisibility(View.GONE);
                    holder.llOption.setVisibility(View.VISIBLE);
                }

                // Fill-in-the-blank rows swap the option block for the answer field. The field is
                // cleared first so that no text from a recycled row survives into this one.
                if (type.equals("fill_in_the_blank")) {
                    holder.llOption.setVisibility(View.GONE);
                    holder.etAnswer.setVisibility(View.VISIBLE);
                    holder.etAnswer.setText("");
                    List<ReviewDTO.Option> optionList = infoDto.getOptions();
                    // The user's own answer is shown only when the item's correctAnswer is
                    // non-null and non-empty; in every other case the field stays empty.
                    if (infoDto.getCorrectAnswer() != null) {
                        if (!infoDto.getCorrectAnswer().isEmpty()) {
                            holder.etAnswer.setText(infoDto.getYourAnswer());
                        } else {
                            holder.etAnswer.setText("");
                        }
                    } else {
                        holder.etAnswer.setText("");
                    }
                    // The expected answer is taken from the first option's title, with the HTML
                    // parsed to plain text and trimmed. get(0) here needs the option list to hold
                    // at least one entry for this type.
                    if (optionList.get(0).getTitle() != null) {
                        if (!optionList.get(0).getTitle().isEmpty()) {
                            correctAnswer += Html.fromHtml(optionList.get(0).getTitle()).toString().trim();
                        } else {
                            holder.etAnswer.setText("");
                        }
                    } else {
                        holder.etAnswer.setText("");
                    }
                }
                // Written once after both answer blocks, so a multiple-choice row shows its
                // letters and a fill-in-the-blank row shows the expected text.
                holder.tvCorrectAnswer.setText(correctAnswer);

                // The divider below a row is hidden only for the last position, so the list does
                // not end on a separator line.
                if (position == infoList.size() - 1) {
                    holder.viewDivider.setVisibility(View.GONE);
                } else {
                    holder.viewDivider.setVisibility(View.VISIBLE);
                }

                // Both branches give the same result: a visible label reading the question string
                // resource, a space, the item's QNo and a full stop.
                if (infoList.size() > 1) {
                    holder.tvQuestionNo.setVisibility(View.VISIBLE);
                    holder.tvQuestionNo.setText(context.getResources().getString(R.string.question) + " " + infoList.get(position).getQNo() + ".");
                } else {
                    holder.tvQuestionNo.setVisibility(View.VISIBLE);
                    holder.tvQuestionNo.setText(context.getResources().getString(R.string.question) + " " + infoList.get(position).getQNo() + ".");
                }

                // A non-empty source name is stored in brackets, for example "[" + name + "]", and
                // an empty one clears the text. The label stays hidden in both cases.
                if (!sourceName.isEmpty()) {
                    holder.tvSourceData.setText("[" + sourceName + "]");
                    holder.tvSourceData.setVisibility(View.GONE);
                } else {
                    holder.tvSourceData.setText("");
                    holder.tvSourceData.setVisibility(View.GONE);
                }

                // Making the field neither clickable nor focusable keeps the answer on show
                // without opening the keyboard or allowing edits during review.
                holder.etAnswer.setClickable(false);
                holder.etAnswer.setFocusable(false);
                // Tapping the question image opens DialogeImage with the full figure URL. The
                // check inside the listener stops the dialog from opening for a row that has no
                // figure.
                holder.ivQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!(infoDto.getFigure() == null || infoDto.getFigure().isEmpty())) {
                            new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getFigure()).show();
                        }
                    }
                });
                // glyph code of the collapsed explanation icon
                holder.fiExplanation.setIcon(59674);
                // Every bind starts the explanation collapsed, because a recycled row may have
                // been left expanded.
                holder.tvExplanation.setVisibility(View.GONE);
                holder.ivExplanation.setVisibility(View.GONE);
                // The explanation toggle is hidden when the explanation text or the explanation
                // figure is null. When both are non-null, both are dereferenced on the next
                // line.
                if (infoDto.getExplanation() == null || infoDto.getExplanationFigure() == null) {
                    holder.tvViewExplanation.setVisibility(View.GONE);
                    holder.fiExplanation.setVisibility(View.GONE);
                } else {
                    // With both values non-null, the toggle is hidden only when both are empty, so
                    // text alone or a figure alone is enough to offer it.
                    if (infoDto.getExplanation().isEmpty() && infoDto.getExplanationFigure().isEmpty()) {
                        holder.tvViewExplanation.setVisibility(View.GONE);
                        holder.fiExplanation.setVisibility(View.GONE);
                    } else {
                        holder.tvViewExplanation.setVisibility(View.VISIBLE);
                        holder.fiExplanation.setVisibility(View.VISIBLE);
                    }
                }
                // The visibility of tvViewExplanation serves as the toggle state. While it is
                // visible, a tap expands the explanation; once it is hidden, the next tap
                // collapses it again.
                holder.llExplanation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Expanding shows the text and the figure that are present and switches to
                        // the expanded glyph. Only then does it hide the view label, which makes
                        // the following tap take the collapse branch.
                        if (holder.tvViewExplanation.getVisibility() == View.VISIBLE) {
                            if (infoDto.getExplanation() != null) {
                                if (!infoDto.getExplanation().isEmpty()) {
                                    holder.tvExplanation.setVisibility(View.VISIBLE);
                                    holder.tvExplanation.setText(Html.fromHtml(infoDto.getExplanation()));
                                    // glyph code of the expanded explanation icon
                                    holder.fiExplanation.setIcon(59675);
                                } else {
                                    holder.tvExplanation.setVisibility(View.GONE);
                                }
                            } else {
                                holder.tvExplanation.setVisibility(View.GONE);
                            }
                            if (infoDto.getExplanationFigure() != null) {
                                if (!infoDto.getExplanationFigure().isEmpty()) {
                                    holder.ivExplanation.setVisibility(View.VISIBLE);
                                    Picasso.with(context)
                                            .load(appSession.getUrlDto().getQuestionImage() + infoDto.getExplanationFigure())
                                            .placeholder(R.drawable.img_default_institute).error(R.drawable.img_default_institute)
                                            .into(holder.ivExplanation);
                                    // This switches to the same expanded glyph as the text branch,
                                    // so an explanation with only a figure still shows the
                                    // expanded icon.
                                    holder.fiExplanation.setIcon(59675);
                                } else {
                                    holder.ivExplanation.setVisibility(View.GONE);
                                }
                            } else {
                                holder.ivExplanation.setVisibility(View.GONE);
                            }
                            // When both values are present but empty there is nothing to show, so
                            // the label stays visible and the icon returns to the collapsed glyph.
                            // Otherwise the label is hidden, which marks the row as expanded.
                            if (infoDto.getExplanation() != null && infoDto.getExplanationFigure() != null) {
                                if (infoDto.getExplanation().isEmpty() && infoDto.getExplanationFigure().isEmpty()) {
                                    holder.tvViewExplanation.setVisibility(View.VISIBLE);
                                    holder.fiExplanation.setIcon(59674);
                                } else {
                                    holder.tvViewExplanation.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Collapsing restores the view label and the collapsed glyph, and it
                            // hides both the explanation text and the explanation figure.
                            holder.tvViewExplanation.setVisibility(View.VISIBLE);
                            holder.fiExplanation.setIcon(59674);
                            holder.tvExplanation.setVisibility(View.GONE);
                            holder.ivExplanation.setVisibility(View.GONE);
                        }
                    }
                });

                // Only the exact string "Correct" earns the success icon; any other status shows
                // the wrong icon. A null status makes equals throw.
                if (infoList.get(position).getAnswerStatus().equals("Correct")) {
                    holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_success));
                } else {
                    holder.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wrong));
                }

                // Each option figure opens its own full-size image in DialogeImage, taken from the
                // same index of the option list. The call is wrapped in try/catch, so a failure is
                // printed to the log and nothing opens.
                holder.ivOption1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!(infoDto.getFigure() == null || infoDto.getOptions().get(0).getFigure().isEmpty())) {
                            try {
                                new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(0).getFigure()).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                holder.ivOption2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!(infoDto.getFigure() == null || infoDto.getOptions().get(1).getFigure().isEmpty())) {
                            try {
                                new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(1).getFigure()).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                holder.ivOption3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!(infoDto.getFigure() == null || infoDto.getOptions().get(2).getFigure().isEmpty())) {
                            try {
                                new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(2).getFigure()).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                holder.ivOption4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!(infoDto.getFigure() == null || infoDto.getOptions().get(3).getFigure().isEmpty())) {
                            try {
                                new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(3).getFigure()).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                holder.ivOption5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!(infoDto.getFigure() == null || infoDto.getOptions().get(4).getFigure().isEmpty())) {
                            try {
                                new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(4).getFigure()).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * A constant 0 means one view type for every position, which matches the single layout
     * inflated in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * The count is read from the shared list each time it is asked for, so items added to or
     * removed from that list appear only once RecyclerView is notified of the change.
     */
    @Override
    public int getItemCount() {
        return infoList.size();
    }

}
