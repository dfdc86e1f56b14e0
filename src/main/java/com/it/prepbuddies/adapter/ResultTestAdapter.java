/*
 * Binds a list of answered test questions to result rows in a RecyclerView, one row per
 * QuestionAnswerDTO.Info. onBindViewHolder posts all of its work to the main looper. That work
 * fills the question text and image. It then shows either up to five lettered options with the
 * user's picks or a read-only typed answer. It builds a "Correct answer" line, sets up a
 * collapsible explanation, and marks the row with a success or wrong icon. Every image address
 * joins the AppSession question-image prefix with a figure name, and tapping an image opens it in
 * a DialogeImage. ViewHolder looks up the row's views once per inflated layout.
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

public class ResultTestAdapter extends RecyclerView.Adapter<ResultTestAdapter.ViewHolder> implements AppConstants {

    /**
     * Used for resources, Picasso loads and the image dialogs opened from taps.
     */
    private Context context;
    /**
     * Rows shown by the adapter; getItemCount returns its size, and each bind reads the entry at
     * its position.
     */
    private List<QuestionAnswerDTO.Info> infoList;
    private OnClickListener.OnClickCallback onClickCallback;
    private OnTouchListener.OnClickCallback onClickCallbackTouch;
    /**
     * Must not be null, because bind calls isEmpty on it; a non-empty value is written to
     * tvSourceData as "[name]".
     */
    private String sourceName = "";
    /**
     * Built from the context in the constructor; its URL DTO supplies the prefix for every
     * question, option and explanation image.
     */
    private AppSession appSession;

    /**
     * Stores the arguments and creates the AppSession, so the context must be usable for that
     * before any row is bound.
     */
    public ResultTestAdapter(Context context, List<QuestionAnswerDTO.Info> infoList,
                             OnClickListener.OnClickCallback _onClickCallback, OnTouchListener.OnClickCallback _onClickCallbackTouch, String sourceName) {
        this.context = context;
        this.infoList = infoList;
        onClickCallback = _onClickCallback;
        onClickCallbackTouch = _onClickCallbackTouch;
        this.sourceName = sourceName;
        appSession = new AppSession(context);
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView adds the row to its parent itself.
     */
    @Override
    public ResultTestAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_result_test_list, viewGroup, false);
        return new ResultTestAdapter.ViewHolder(v);
    }

    /**
     * Does no binding directly: it posts a Runnable to the main looper, so the row is filled on a
     * later main-thread message after this call returns. The final position and holder are
     * captured, so the runnable binds the item at the position passed here.
     */
    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Type is compared with equals below, so a null type throws. Types other than
                // "multiple_option" and "fill_in_the_blank" leave the option block and answer box
                // as a previous binding left them.
                final QuestionAnswerDTO.Info infoDto = infoList.get(position);
                String type = infoDto.getType();
                // Every MathView gets a default font size of 14 on each bind, before any content
                // is set.
                vh.tvQuestion1.getSettings().setDefaultFontSize(14);
                vh.tvOption1.getSettings().setDefaultFontSize(14);
                vh.tvOption2.getSettings().setDefaultFontSize(14);
                vh.tvOption3.getSettings().setDefaultFontSize(14);
                vh.tvOption4.getSettings().setDefaultFontSize(14);
                vh.tvOption5.getSettings().setDefaultFontSize(14);
                // A null title leaves both question views untouched. A non-empty title goes to
                // tvQuestion as parsed HTML and to tvQuestion1 inside a styled HTML page.
                // tvQuestion is then hidden, so only the MathView copy is seen.
                if (infoDto.getTitle() != null) {
                    if (!infoDto.getTitle().isEmpty()) {
                        vh.tvQuestion.setText(Html.fromHtml(infoDto.getTitle()));
                        vh.tvQuestion1.setText("<html> <head> <style>p{color:black;word-break: break-word;}" +
                                "<FONT size=16 face=Roboto-Regular></FONT>" +
                                "</style></head><body>" + infoDto.getTitle() + "</body></html>");
                        vh.tvQuestion.setVisibility(View.GONE);
                    } else {
                        vh.tvQuestion.setText("");
                        vh.tvQuestion.setVisibility(View.GONE);
                    }
                }

                // The image address is the session's question-image prefix followed by the figure
                // name. A null or empty figure hides ivQuestion.
                if (infoDto.getFigure() != null) {
                    if (!infoDto.getFigure().isEmpty()) {
                        // Any exception while building or starting the load is printed and
                        // swallowed, so the rest of the row still binds.
                        try {
                            vh.ivQuestion.setVisibility(View.VISIBLE);
                            Log.e("data is>>>>>", appSession.getUrlDto().getQuestionImage() + infoDto.getFigure().toString());
                            Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + infoDto.getFigure())
                                    .placeholder(R.drawable.img_default_institute)
                                    .error(R.drawable.img_default_institute)
                                    .into(vh.ivQuestion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        vh.ivQuestion.setVisibility(View.GONE);
                    }
                } else {
                    vh.ivQuestion.setVisibility(View.GONE);
                }
                // Only an empty, non-null figure hides tvSourceData here; the sourceName block
                // further down hides it in both of its branches.
                if (infoDto.getFigure() != null && infoDto.getFigure().isEmpty()) {
                    vh.tvSourceData.setVisibility(View.GONE);
                }


                // Starts as the bare prefix. Multiple-option items append letters, fill-in items
                // append the answer text, and any other type shows the prefix alone.
                String correctAns = "Correct answer : ";
                if (type.equals("multiple_option")) {


                    // Option rows are shown by list size, and only indices 0 to 4 have branches,
                    // so any sixth or later option is ignored. Example: three options show rows 1
                    // to 3 and hide rows 4 and 5.
                    List<QuestionAnswerDTO.Option> options = infoDto.getOptions();
                    // Set once a letter has been appended, so each later correct letter gets a
                    // comma first. Example: B and D correct gives "Correct answer : B,D".
                    boolean isFirstCorrect = false;
                    vh.llOption1.setVisibility(options.size() > 0 ? View.VISIBLE : View.GONE);
                    vh.llOption2.setVisibility(options.size() > 1 ? View.VISIBLE : View.GONE);
                    vh.llOption3.setVisibility(options.size() > 2 ? View.VISIBLE : View.GONE);
                    vh.llOption4.setVisibility(options.size() > 3 ? View.VISIBLE : View.GONE);
                    vh.llOption5.setVisibility(options.size() > 4 ? View.VISIBLE : View.GONE);
                    // Each pass fills the one row matching its index; the five branches differ
                    // only in views, letter icons and the letter added.
                    for (int i = 0; i < options.size(); i++) {

                        if (i == 0) {

                            // The HTML title is flattened to plain text and trimmed before it
                            // reaches the MathView, so markup in option titles is lost.
                            Spanned txtName1 = (Html.fromHtml(options.get(i).getTitle()));
                            vh.tvOption1.setText(txtName1.toString().trim());

                            // The blank icon is set first and then replaced by the if/else: the
                            // filled letter icon if the user chose this option, the blank one
                            // otherwise.
                            vh.ivSelect1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_a_blank));
                            if (options.get(0).isMyAnswer()) {
                                vh.ivSelect1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_a_fill));
                            } else {
                                vh.ivSelect1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_a_blank));
                            }

                            // Same figure rule as the question image, except option images are
                            // resized to 250 by 250 and center-cropped.
                            if (options.get(i).getFigure() != null) {
                                if (!options.get(i).getFigure().isEmpty()) {
                                    try {
                                        vh.ivOption1.setVisibility(View.VISIBLE);
                                        Log.e("option is>>>>>", appSession.getUrlDto().getQuestionImage() + options.get(i).getFigure());
                                        Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + options.get(i).getFigure())
                                                .placeholder(R.drawable.img_default_institute)
                                                .resize(250, 250).centerCrop()
                                                .error(R.drawable.img_default_institute)
                                                .into(vh.ivOption1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    vh.ivOption1.setVisibility(View.GONE);
                                }
                            } else {
                                vh.ivOption1.setVisibility(View.GONE);
                            }

                            // The first letter is appended with no comma.
                            if (options.get(i).getIsAnswer()) {
                                isFirstCorrect = true;
                                correctAns = correctAns + "A";
                            }
                        }

                        // Second option, letter B, with the same text, icon and image steps as the
                        // first.
                        if (i == 1) {
                            Spanned txtName2 = (Html.fromHtml(options.get(i).getTitle()));
                            vh.tvOption2.setText(txtName2.toString().trim());
                            vh.ivSelect2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_b_blank));
                            if (options.get(1).isMyAnswer()) {
                                vh.ivSelect2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_b_fill));
                            } else {
                                vh.ivSelect2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_b_blank));
                            }
                            if (options.get(i).getFigure() != null) {
                                if (!options.get(i).getFigure().isEmpty()) {
                                    try {
                                        vh.ivOption2.setVisibility(View.VISIBLE);
                                        Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + options.get(i).getFigure())
                                                .placeholder(R.drawable.img_default_institute)
                                                .resize(250, 250).centerCrop()
                                                .error(R.drawable.img_default_institute)
                                                .into(vh.ivOption2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    vh.ivOption2.setVisibility(View.GONE);
                                }
                            } else {
                                vh.ivOption2.setVisibility(View.GONE);
                            }
                            // Adds a comma only when an earlier letter is already in correctAns.
                            if (options.get(i).getIsAnswer()) {
                                if (isFirstCorrect) {
                                    correctAns = correctAns + "," + "B";
                                } else {
                                    correctAns = correctAns + "B";
                                    isFirstCorrect = true;
                                }

                            }
                        }

                        // Third option, letter C, bound the same way as the first two.
                        if (i == 2) {
                            Spanned txtName3 = (Html.fromHtml(options.get(i).getTitle()));
                            vh.tvOption3.setText(txtName3.toString().trim());
                            vh.ivSelect3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_c_blank));
                            if (options.get(2).isMyAnswer()) {
                                vh.ivSelect3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_c_fill));
                            } else {
                                vh.ivSelect3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_c_blank));
                            }
                            if (options.get(i).getFigure() != null) {
                                if (!options.get(i).getFigure().isEmpty()) {
                                    try {
                                        vh.ivOption3.setVisibility(View.VISIBLE);
                                        Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + options.get(i).getFigure())
                                                .placeholder(R.drawable.img_default_institute)
                                                .resize(250, 250).centerCrop()
                                                .error(R.drawable.img_default_institute)
                                                .into(vh.ivOption3);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    vh.ivOption3.setVisibility(View.GONE);
                                }
                            } else {
                                vh.ivOption3.setVisibility(View.GONE);
                            }
                            if (options.get(i).getIsAnswer()) {
                                if (isFirstCorrect) {
                                    correctAns = correctAns + "," + "C";
                                } else {
                                    correctAns = correctAns + "C";
                                    isFirstCorrect = true;
                                }

                            }
                        }

                        // Fourth option, letter D, bound the same way.
                        if (i == 3) {
                            Spanned txtName4 = (Html.fromHtml(options.get(i).getTitle()));
                            vh.tvOption4.setText(txtName4.toString().trim());
                            vh.ivSelect4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_d_blank));
                            if (options.get(3).isMyAnswer()) {
                                vh.ivSelect4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_d_fill));
                            } else {
                                vh.ivSelect4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_d_blank));
                            }
                            if (options.get(i).getFigure() != null) {
                                if (!options.get(i).getFigure().isEmpty()) {
                                    try {
                                        vh.ivOption4.setVisibility(View.VISIBLE);
                                        Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + options.get(i).getFigure())
                                                .placeholder(R.drawable.img_default_institute)
                                                .resize(250, 250).centerCrop()
                                                .error(R.drawable.img_default_institute)
                                                .into(vh.ivOption4);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    vh.ivOption4.setVisibility(View.GONE);
                                }
                            } else {
                                vh.ivOption4.setVisibility(View.GONE);
                            }

                            if (options.get(i).getIsAnswer()) {
                                if (isFirstCorrect) {
                                    correctAns = correctAns + "," + "D";
                                } else {
                                    correctAns = correctAns + "D";
                                    isFirstCorrect = true;
                                }
                            }
                        }

                        // Fifth option, letter E, the last index with a branch.
                        if (i == 4) {
                            Spanned txtName5 = (Html.fromHtml(options.get(i).getTitle()));
                            vh.tvOption5.setText(txtName5.toString().trim());
                            vh.ivSelect5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_e_blank));
                            if (options.get(4).isMyAnswer()) {
                                vh.ivSelect5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_e_fill));
                            } else {
                                vh.ivSelect5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_option_e_blank));
                            }
                            if (options.get(i).getFigure() != null) {
                                if (!options.get(i).getFigure().isEmpty()) {
                                    try {
                                        vh.ivOption5.setVisibility(View.VISIBLE);
                                        Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + options.get(i).getFigure())
                                                .placeholder(R.drawable.img_default_institute)
                                                .resize(250, 250).centerCrop()
                                                .error(R.drawable.img_default_institute)
                                                .into(vh.ivOption5);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    vh.ivOption5.setVisibility(View.GONE);
                                }
                            } else {
                                vh.ivOption5.setVisibility(View.GONE);
                            }
                            if (options.get(i).getIsAnswer()) {
                                if (isFirstCorrect) {
                                    correctAns = correctAns + "," + "E";
                                } else {
                                    correctAns = correctAns + "E";
                                    isFirstCorrect = true;
                                }

                            }
                        }

                        // Runs on every pass of the loop; with exactly four options it hides row
                        // 5, which the size checks above also do.
                        if (options.size() == 4) {
                            vh.llOption5.setVisibility(View.GONE);
                        }
                    }


                    // Multiple-option rows hide the typed-answer box and show the option block.
                    vh.etAnswer.setVisibility(View.GONE);
                    vh.llOption.setVisibility(View.VISIBLE);
                }


                // Uses only the first option: its myAnswerValue fills etAnswer, and its title is
                // the expected answer. The options list must have at least one entry, or get(0)
                // throws.
                if (type.equals("fill_in_the_blank")) {
                    vh.llOption.setVisibility(View.GONE);
                    vh.etAnswer.setVisibility(View.VISIBLE);


                    // Cleared first so a recycled row never keeps a previous item's answer when
                    // the value is null or empty.
                    vh.etAnswer.setText("");
                    List<QuestionAnswerDTO.Option> options = infoDto.getOptions();
                    if (options.get(0).getMyAnswerValue() != null) {
                        if (!options.get(0).getMyAnswerValue().isEmpty()) {
                            vh.etAnswer.setText(options.get(0).getMyAnswerValue());
                        } else {
                            vh.etAnswer.setText("");
                        }
                    } else {
                        vh.etAnswer.setText("");
                    }

                    // Example: a title of "<b>42</b>" flattens to "42", giving "Correct answer :
                    // 42".
                    if (options.get(0).getTitle() != null) {
                        if (!options.get(0).getTitle().isEmpty()) {
                            Spanned txtName = (Html.fromHtml(options.get(0).getTitle()));
                            correctAns = correctAns + txtName.toString().trim();
                        } else {
                            // A null or empty title leaves correctAns as the bare prefix and
                            // clears etAnswer again, even after a value was set above.
                            vh.etAnswer.setText("");
                        }
                    } else {
                        vh.etAnswer.setText("");
                    }

                }
                vh.tvCorrectAnswer.setText(correctAns);

                // Example: with five items, only the row at position 4 hides its divider.
                if (position == (infoList.size() - 1)) {
                    vh.viewDivider.setVisibility(View.GONE);
                } else {
                    vh.viewDivider.setVisibility(View.VISIBLE);
                }

                // Both branches do the same thing. The label is the question string resource, a
                // space, the item's question count and a dot.
                if (infoList.size() > 1) {
                    vh.tvQuestionNo.setVisibility(View.VISIBLE);
                    vh.tvQuestionNo.setText((context.getResources().getString(R.string.question)) + " " + infoList.get(position).getQuestionCount() + ".");
                } else {
                    vh.tvQuestionNo.setVisibility(View.VISIBLE);
                    vh.tvQuestionNo.setText((context.getResources().getString(R.string.question)) + " " + infoList.get(position).getQuestionCount() + ".");
                }
                // tvSourceData ends up hidden on every bind; its text is "[name]" when a source
                // name is set and empty otherwise.
                if (!sourceName.isEmpty()) {
                    vh.tvSourceData.setText("[" + sourceName + "]");
                    vh.tvSourceData.setVisibility(View.GONE);
                } else {
                    vh.tvSourceData.setText("");
                    vh.tvSourceData.setVisibility(View.GONE);
                }

                // The answer box only displays the stored value; with clicks and focus off, the
                // keyboard cannot open on it.
                vh.etAnswer.setClickable(false);
                vh.etAnswer.setFocusable(false);

                // The figure is checked again at tap time because the listener is attached whether
                // or not the image is shown.
                vh.ivQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoDto.getFigure() != null) {
                            if (!infoDto.getFigure().isEmpty()) {
                                DialogeImage dialogeImage = new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getFigure());
                                dialogeImage.show();

                            }
                        }
                    }
                });

                // 59674 / 59675: collapsed / expanded font icon code points
                vh.fiExplanation.setIcon(59674);
                // Explanation text and image are hidden on every bind, so a recycled row always
                // starts collapsed. The "view" label and icon are offered only when the
                // explanation text or figure is non-empty.
                vh.tvExplanation.setVisibility(View.GONE);
                vh.ivExplanation.setVisibility(View.GONE);
                if (infoDto.getExplanation() != null || infoDto.getExplanationFigure() != null) {
                    if ((infoDto.getExplanation() != null && !infoDto.getExplanation().isEmpty()) || (infoDto.getExplanationFigure() != null && !infoDto.getExplanationFigure().isEmpty())) {
                        vh.tvViewExplanation.setVisibility(View.VISIBLE);
                        vh.fiExplanation.setVisibility(View.VISIBLE);
                    } else {
                        vh.tvViewExplanation.setVisibility(View.GONE);
                        vh.fiExplanation.setVisibility(View.GONE);
                    }
                } else {
                    vh.tvViewExplanation.setVisibility(View.GONE);
                    vh.fiExplanation.setVisibility(View.GONE);
                }

                // tvViewExplanation being visible means the row is collapsed. A tap then shows
                // whatever text or figure exists and switches the icon. If anything was shown, the
                // label is hidden. When the label is already hidden, a tap collapses the row back
                // and restores the label and icon.
                vh.llExplanation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (vh.tvViewExplanation.getVisibility() == View.VISIBLE) {
                            if (infoDto.getExplanation() != null) {
                                if (!infoDto.getExplanation().isEmpty()) {
                                    vh.tvExplanation.setVisibility(View.VISIBLE);
                                    // Switches to the expanded icon only when there is text to
                                    // show.
                                    vh.tvExplanation.setText(Html.fromHtml(infoDto.getExplanation()));
                                    vh.fiExplanation.setIcon(59675);
                                } else {
                                    vh.tvExplanation.setVisibility(View.GONE);
                                }
                            } else {
                                vh.tvExplanation.setVisibility(View.GONE);
                            }

                            if (infoDto.getExplanationFigure() != null) {
                                if (!infoDto.getExplanationFigure().isEmpty()) {
                                    vh.ivExplanation.setVisibility(View.VISIBLE);
                                    // Loads the explanation figure full size, with the same
                                    // placeholder and error image used for the question.
                                    Picasso.with(context).load(appSession.getUrlDto().getQuestionImage() + infoDto.getExplanationFigure()).placeholder(R.drawable.img_default_institute).error(R.drawable.img_default_institute).into(vh.ivExplanation);
                                    vh.fiExplanation.setIcon(59675);
                                } else {
                                    vh.ivExplanation.setVisibility(View.GONE);

                                }
                            } else {
                                vh.ivExplanation.setVisibility(View.GONE);
                            }

                            // When neither part had content the label stays visible with the
                            // collapsed icon. Otherwise it is hidden, which marks the row as
                            // expanded for the next tap.
                            if (infoDto.getExplanation() != null || infoDto.getExplanationFigure() != null) {
                                if ((infoDto.getExplanation() == null || infoDto.getExplanation().isEmpty()) && (infoDto.getExplanationFigure() == null || infoDto.getExplanationFigure().isEmpty())) {
                                    vh.tvViewExplanation.setVisibility(View.VISIBLE);
                                    vh.fiExplanation.setIcon(59674);
                                } else {
                                    vh.tvViewExplanation.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            // Collapse path: restores the label and icon and hides both
                            // explanation views.
                            vh.tvViewExplanation.setVisibility(View.VISIBLE);
                            vh.fiExplanation.setIcon(59674);
                            vh.tvExplanation.setVisibility(View.GONE);
                            vh.ivExplanation.setVisibility(View.GONE);
                        }
                    }
                });
                // An item counts as right only when the chosen options are exactly the correct
                // ones. countTruth (correct and chosen), countTruthQues (correct) and countSubQues
                // (chosen) must all be equal. Example: correct {A,C} and chosen {A,C} gives 2,2,2,
                // so success. Choosing {A,B,C} makes countSubQues 3, so wrong. In this one-item
                // branch index 0 is the bound position.
                if (infoList.size() == 1) {
                    List<QuestionAnswerDTO.Option> options = infoList.get(0).getOptions();
                    int countTruth = 0;
                    int countTruthQues = 0;
                    int countSubQues = 0;
                    boolean isResult = false;
                    for (int i = 0; i < options.size(); i++) {
                        boolean isCorrect = options.get(i).getIsAnswer();
                        boolean isMyAnswer = options.get(i).isMyAnswer();

                        // Counts only options that are both correct and chosen; a matching pair of
                        // false flags adds nothing.
                        if (isCorrect == isMyAnswer) {
                            if (isCorrect == true) {
                                countTruth++;
                            }
                        }

                        if (isCorrect == true) {
                            countTruthQues++;
                        }

                        if (isMyAnswer == true) {
                            countSubQues++;
                        }

                        // The verdict is taken on the last option's pass, so it sees the full
                        // counts. An empty options list never reaches it and leaves isResult
                        // false, which shows the wrong icon.
                        if (i == (options.size() - 1)) {
                            if (countTruth == countTruthQues && countSubQues == countTruthQues) {
                                isResult = true;
                            }
                        }
                    }
                    if (isResult) {
                        vh.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_success));
                    } else {
                        vh.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wrong));
                    }
                } else {

                    // Each outer pass reads the options at position, not at i. Every pass
                    // therefore computes the same verdict for the bound row and sets the same
                    // icon.
                    for (int i = 0; i < infoList.size(); i++) {
                        List<QuestionAnswerDTO.Option> options = infoList.get(position).getOptions();
                        int countTruth = 0;
                        int countTruthQues = 0;
                        int countSubQues = 0;
                        boolean isResult = false;
                        for (int j = 0; j < options.size(); j++) {
                            boolean isCorrect = options.get(j).getIsAnswer();
                            boolean isMyAnswer = options.get(j).isMyAnswer();

                            if (isCorrect == isMyAnswer) {
                                if (isCorrect == true) {
                                    countTruth++;
                                }
                            }

                            if (isCorrect == true) {
                                countTruthQues++;
                            }

                            if (isMyAnswer == true) {
                                countSubQues++;
                            }

                            if (j == (options.size() - 1)) {
                                if (countTruth == countTruthQues && countSubQues == countTruthQues) {
                                    isResult = true;
                                }
                            }
                        }
                        if (isResult) {
                            vh.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_success));
                        } else {
                            vh.ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wrong));
                        }
                    }
                }


                // Opens the first option's figure full size. The option is read from the list at
                // tap time, so index 0 must exist then. Exceptions from building or showing the
                // dialog are printed.
                vh.ivOption1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoDto.getOptions().get(0).getFigure() != null) {

                            if (!infoDto.getOptions().get(0).getFigure().isEmpty()) {
                                try {
                                    DialogeImage dialogeImage = new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(0).getFigure());
                                    dialogeImage.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

                // Same as the first option's image tap, for the option at index 1.
                vh.ivOption2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoDto.getOptions().get(1).getFigure() != null) {

                            if (!infoDto.getOptions().get(1).getFigure().isEmpty()) {
                                try {
                                    DialogeImage dialogeImage = new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(1).getFigure());
                                    dialogeImage.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

                // Same image tap handling for the option at index 2.
                vh.ivOption3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoDto.getOptions().get(2).getFigure() != null) {

                            if (!infoDto.getOptions().get(2).getFigure().isEmpty()) {
                                try {
                                    DialogeImage dialogeImage = new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(2).getFigure());
                                    dialogeImage.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

                // Same image tap handling for the option at index 3.
                vh.ivOption4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoDto.getOptions().get(3).getFigure() != null) {

                            if (!infoDto.getOptions().get(3).getFigure().isEmpty()) {
                                try {
                                    DialogeImage dialogeImage = new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(3).getFigure());
                                    dialogeImage.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

                // Same image tap handling for the option at index 4, the last option row.
                vh.ivOption5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoDto.getOptions().get(4).getFigure() != null) {

                            if (!infoDto.getOptions().get(4).getFigure().isEmpty()) {
                                try {
                                    DialogeImage dialogeImage = new DialogeImage(context, appSession.getUrlDto().getQuestionImage() + infoDto.getOptions().get(4).getFigure());
                                    dialogeImage.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * One row per list entry; an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return infoList.size();
    }

    /**
     * Always 0, so every row uses the single layout inflated in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Looks up every view once when the layout is inflated, so binds reuse the references. Each
     * cast assumes the view with that id in adapter_result_test_list has the matching type.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvQuestion;
        private ImageView ivQuestion;
        private LinearLayout llOption;
        private LinearLayout llOption1, llOption2, llOption3, llOption4, llOption5,llExplanation;
        /**
         * MathView rows that show the flattened option titles, one per letter A to E.
         */
        private MathView tvOption1;
        private MathView tvOption2;
        private MathView tvOption3;
        private MathView tvOption4;
        private MathView tvOption5;
        /**
         * Option images shown only when the option has a non-empty figure; each also opens a
         * dialog on tap.
         */
        private ImageView ivOption1, ivOption2, ivOption3, ivOption4, ivOption5,ivExplanation;
        /**
         * Shows the success or wrong icon from the answer check.
         */
        private ImageView ivFav;
        private EditText etAnswer;
        /**
         * Icon switched between the collapsed and expanded code points as the explanation toggles.
         */
        private FontIcon fiExplanation;
        private TextView tvExplanation,tvViewExplanation,tvQuestionNo;
        private View viewDivider;
        /**
         * MathView that shows the question title inside a styled HTML page; tvQuestion holds a
         * hidden copy.
         */
        private MathView tvQuestion1;
        private TextView tvSourceData,tvCorrectAnswer;
        /**
         * Letter icons for options A to E, filled when the user chose that option.
         */
        private ImageView ivSelect1,ivSelect2,ivSelect3,ivSelect4,ivSelect5;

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
            tvOption1 = (MathView) itemView.findViewById(R.id.tv_option1);
            tvOption2 = (MathView) itemView.findViewById(R.id.tv_option2);
            tvOption3 = (MathView) itemView.findViewById(R.id.tv_option3);
            tvOption4 = (MathView) itemView.findViewById(R.id.tv_option4);
            tvOption5 = (MathView) itemView.findViewById(R.id.tv_option5);

            ivOption1 = (ImageView) itemView.findViewById(R.id.iv_option1);
            ivOption2 = (ImageView) itemView.findViewById(R.id.iv_option2);
            ivOption3 = (ImageView) itemView.findViewById(R.id.iv_option3);
            ivOption4 = (ImageView) itemView.findViewById(R.id.iv_option4);
            ivOption5 = (ImageView) itemView.findViewById(R.id.iv_option5);

            ivFav = (ImageView) itemView.findViewById(R.id.iv_fav);
            etAnswer = (EditText) itemView.findViewById(R.id.et_answer);
            fiExplanation = (FontIcon) itemView.findViewById(R.id.fi_explanation);
            tvExplanation = (TextView) itemView.findViewById(R.id.tv_explanation);
            llExplanation = (LinearLayout) itemView.findViewById(R.id.ll_explanation);
            tvViewExplanation = (TextView) itemView.findViewById(R.id.tv_view_explanation);
            ivExplanation = (ImageView) itemView.findViewById(R.id.iv_explanationImage);
            tvQuestionNo = (TextView) itemView.findViewById(R.id.tv_question_no);
            viewDivider = (View) itemView.findViewById(R.id.view_divider);
            tvQuestion1 = (MathView) itemView.findViewById(R.id.tv_question1);
            tvSourceData = (TextView) itemView.findViewById(R.id.tv_source_data);
            tvCorrectAnswer = (TextView) itemView.findViewById(R.id.tv_correct_answer);
            ivSelect1 = (ImageView) itemView.findViewById(R.id.iv_select1);
            ivSelect2 = (ImageView) itemView.findViewById(R.id.iv_select2);
            ivSelect3 = (ImageView) itemView.findViewById(R.id.iv_select3);
            ivSelect4 = (ImageView) itemView.findViewById(R.id.iv_select4);
            ivSelect5 = (ImageView) itemView.findViewById(R.id.iv_select5);
        }
    }
}
