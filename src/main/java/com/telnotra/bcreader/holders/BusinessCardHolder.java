/*
 * Binds one saved business card to a list row. It shows the card image and a blurred share
 * overlay, shares the photo or an exported vCard, opens the detail screen and deletes the card
 * through a popup menu. setBusinessCard must run before clicks are handled, since every action
 * reads businessCard; it also resets the share overlay for holders reused with another card. Card
 * files sit under StoragePaths.tessdataFolder in "cloudcards" or "businesscards" according to
 * isCloud. The context must be the MainActivity, which several actions cast it to.
 */
package com.telnotra.bcreader.holders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.telnotra.bcreader.ActivityCardDetails;
import com.telnotra.bcreader.R;
import com.telnotra.bcreader.components.BusinessCardApplication;
import com.telnotra.bcreader.data.local.database.DatabaseRepository;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.presentation.screen.main.MainActivity;
import com.telnotra.bcreader.utils.BlurBuilder;
import com.telnotra.bcreader.utils.StoragePaths;
import com.telnotra.bcreader.utils.Utils;
import com.telnotra.bcreader.widgets.CloudView;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.EmailType;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

public class BusinessCardHolder extends GenericViewHolder
        implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {
  final ImageButton overflow;
  final ImageButton share_photo;
  final ImageButton share_vcard;
  final CloudView cloudView;
  final View parent;
  final PopupMenu popupMenu;
  final ImageView blurred_card;
  final LinearLayout share_layout;
  private final Button share;
  /**
   * True while the blurred share overlay is showing; toggled by showShare and hideShare and
   * cleared in loadImage.
   */
  private boolean inShareMode = false;

  /**
   * Scales from 1x to 1.25x around the view's centre (pivot at 0.5 of its own size on both axes).
   */
  ScaleAnimation zoomIn = new ScaleAnimation(1, 1.25f, 1, 1.25f, Animation.RELATIVE_TO_SELF,
                                             0.5f,
                                             Animation.RELATIVE_TO_SELF, 0.5f
  );
  ScaleAnimation zoomOut = new ScaleAnimation(1.25f, 1, 1.25f, 1, Animation.RELATIVE_TO_SELF,
                                              0.5f,
                                              Animation.RELATIVE_TO_SELF, 0.5f
  );
  /**
   * Starts at 0.4 alpha rather than 0, so the blurred card is partly visible from the first frame.
   */
  AlphaAnimation fadeIn = new AlphaAnimation(0.4f, 1f);
  AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
  AnimationSet set1;
  AnimationSet set2;
  BusinessCard businessCard;
  /**
   * Blur of the current image, built once per bound card in showShare and dropped again in
   * loadImage.
   */
  Bitmap blurred;
  @Inject DatabaseRepository databaseRepository;
  private final ImageView mImageView;
  private String transitionName;
  private final BlurBuilder blurBuilder;

  public BusinessCardHolder(View view, Context context, BlurBuilder blurBuilder) {
    super(view, context);
    // Injection runs first so databaseRepository is set before the rest of the setup.
    BusinessCardApplication.component().inject(this);
    parent = view;

    initAnimations();

    mImageView = (ImageView) view.findViewById(R.id.imageView);
    blurred_card = (ImageView) view.findViewById(R.id.blurred);
    Button view_details = (Button) view.findViewById(R.id.view_details);
    share = (Button) view.findViewById(R.id.share_card);
    cloudView = (CloudView) view.findViewById(R.id.cloudView);
    overflow = (ImageButton) view.findViewById(R.id.overflow);
    share_photo = (ImageButton) view.findViewById(R.id.share_photo);
    share_vcard = (ImageButton) view.findViewById(R.id.share_vcard);
    share_layout = (LinearLayout) view.findViewById(R.id.share_layout);

    // Save the BlurBuilder instance to use on showShare
    this.blurBuilder = blurBuilder;

    popupMenu = new PopupMenu(mContext, overflow);
    popupMenu.setOnMenuItemClickListener(this);
    // The popup is anchored to the overflow button and reports the chosen item to onMenuItemClick.
    popupMenu.inflate(R.menu.overflow_menu);

    // All clickable views route to onClick, which tells them apart by view id.
    view_details.setOnClickListener(this);
    share.setOnClickListener(this);
    cloudView.setOnClickListener(this);
    overflow.setOnClickListener(this);
    mImageView.setOnClickListener(this);
    share_photo.setOnClickListener(this);
    share_vcard.setOnClickListener(this);
  }

  public static BusinessCardHolder newInstance(View parent, BlurBuilder blurBuilder,
                                               Context context
  ) {
    return new BusinessCardHolder(parent, context, blurBuilder);
  }

  public void setBusinessCard(BusinessCard businessCard) {
    this.businessCard = businessCard;
    if (businessCard.isCloud) {
      // Mode 2 for cloud cards, 1 otherwise.
      cloudView.setMode(2);
    } else {
      cloudView.setMode(1);
    }
    // The transition name ends with the adapter position: position 4 gives the string resource
    // followed by "4". Each row thus gets its own shared-element name for openNewActivity.
    transitionName = mContext.getString(R.string.main_card_transition) + this.getAdapterPosition();
    ViewCompat.setTransitionName(mImageView, transitionName);
    loadImage();
  }

  private void loadImage() {
    // Clears the share state left by the card previously shown in this holder, including the
    // cached blur, so the next showShare blurs the new image.
    blurred_card.setImageBitmap(null);
    share_layout.setVisibility(View.GONE);
    mImageView.setVisibility(View.VISIBLE);
    mImageView.clearAnimation();
    blurred = null;
    inShareMode = false;

    File f;
    if (businessCard.isCloud) {
      f = new File(StoragePaths.tessdataFolder + "/cloudcards", businessCard.photo_file);
    } else {
      f = new File(StoragePaths.tessdataFolder + "/businesscards", businessCard.photo_file);
    }
    // dontTransform() makes Glide load the image without applying any transformation.
    Glide.with(mContext).load(f).dontTransform().into(mImageView);
  }

  private void deleteCurrent() {
    // The position is read once and used both for the removal and for the log lines below.
    int adapterPosition = this.getAdapterPosition();

    ((MainActivity) mContext).deleteCard(adapterPosition);

    File jFile;
    File dataFile;
    if (businessCard.isCloud) {
      jFile = new File(StoragePaths.tessdataFolder + "/cloudcards", businessCard.photo_file);
      // The data file is named from photo_file through Utils.removeExtension plus ".data", in the
      // same folder as the image.
      dataFile = new File(StoragePaths.tessdataFolder + "/cloudcards",
                          Utils.removeExtension(businessCard.photo_file) + ".data"
      );
    } else {
      jFile = new File(StoragePaths.tessdataFolder + "/businesscards", businessCard.photo_file);
      dataFile = new File(StoragePaths.tessdataFolder + "/businesscards",
                          Utils.removeExtension(businessCard.photo_file) + ".data"
      );
    }
    // Both deletes are attempted independently; a failed delete is only logged, since the card has
    // already been removed from the list.
    boolean isJpegDeleted = jFile.delete();
    boolean isDataDeleted = dataFile.delete();

    if (isJpegDeleted) {
      Log.d("BusinessCardHolder", "JPEG on position " + adapterPosition + " deleted");
    } else {
      Log.d("BusinessCardHolder", "JPEG on position " + adapterPosition + " NOT deleted");
    }

    if (isDataDeleted) {
      Log.d("BusinessCardHolder", "DATA on position " + adapterPosition + " deleted");
    } else {
      Log.d("BusinessCardHolder", "DATA on position " + adapterPosition + " NOT deleted");
    }
  }

  public void nullImage() {
    // Releases the drawing caches and the bitmaps of both image views.
    mImageView.destroyDrawingCache();
    blurred_card.destroyDrawingCache();
    mImageView.setImageBitmap(null);
    blurred_card.setImageBitmap(null);
  }

  private void initAnimations() {
    // OvershootInterpolator(2f) makes the zoom pass 1.25x and settle back; fillAfter keeps the end
    // state after the animation stops.
    zoomIn.setInterpolator(new OvershootInterpolator(2f));
    zoomIn.setDuration(500);
    zoomIn.setFillAfter(true);

    zoomOut.setInterpolator(new LinearInterpolator());
    zoomOut.setDuration(200);
    zoomOut.setFillAfter(true);

    fadeIn.setDuration(200);
    fadeIn.setFillAfter(true);
    fadeOut.setDuration(200);
    fadeOut.setFillAfter(true);


    // AnimationSet(false) lets each child keep its own interpolator instead of sharing the set's.
    set1 = new AnimationSet(false);
    set2 = new AnimationSet(false);
    set1.addAnimation(zoomIn);
    set1.addAnimation(fadeIn);
    set1.setFillAfter(true);
    set2.addAnimation(zoomOut);
    set2.addAnimation(fadeOut);
    set2.setFillAfter(true);
  }

  private void showShare() {
    long startTime = System.currentTimeMillis();
    inShareMode = true;

    // Setup the blurred card if it doesn't exist
    if (blurred == null && blurBuilder != null) {
      // The blur is made from the image view's drawing cache, so it reflects what is currently
      // shown, and it is kept for later toggles.
      mImageView.buildDrawingCache();
      Bitmap bmap = mImageView.getDrawingCache();
      blurred = blurBuilder.blur(bmap);
      blurred_card.setImageBitmap(blurred);
    }

    // Do the actual Animations
    if (blurred != null) {
      // With a blur, the overlay zooms in and fades from 0.4 to full alpha over the card; without
      // one (no blurBuilder) the share buttons only become visible.
      share_layout.setVisibility(View.VISIBLE);
      blurred_card.startAnimation(set1);
      mImageView.startAnimation(zoomIn);
      Log.d("Renderscript", (System.currentTimeMillis() - startTime) + "ms");
    } else {
      share_layout.setVisibility(View.VISIBLE);
    }
  }

  private void hideShare() {
    // Reverses showShare: the image zooms back from 1.25x to 1x and the blurred card fades out,
    // both over 200 ms.
    share_layout.setVisibility(View.GONE);
    mImageView.startAnimation(zoomOut);
    blurred_card.startAnimation(set2);
    inShareMode = false;
  }

  private void shareImage() {
    Intent intent = new Intent(Intent.ACTION_SEND);

    String cloudOrBusiness = "businesscards";
    if (businessCard.isCloud) {
      cloudOrBusiness = "cloudcards";
    }

    // The photo is shared through the FileProvider authority, so the receiving app gets a content
    // URI rather than a file path.
    Uri uri = FileProvider.getUriForFile(mContext, "com.telnotra.bcreader.provider",
                                         new File(StoragePaths.tessdataFolder
                                                          + "/" + cloudOrBusiness,
                                                  businessCard.photo_file
                                         )
    );

    // Any MIME type is declared, with a text line sent alongside the image stream.
    intent.setType("*/*");
    intent.putExtra(Intent.EXTRA_TEXT, "Shared from Business Card Reader");
    intent.putExtra(Intent.EXTRA_STREAM, uri);

    mContext.startActivity(intent);
  }

  private void shareCard() {
    try {
      String mName = businessCard.name;
      // A missing, empty or placeholder name ("BusinessCard Name") asks the user for one first,
      // and the export continues from that dialog.
      if (mName == null || mName.equals("") || mName.equals("BusinessCard Name")) {
        showExportDialog();
        return;
      }

      shareCard(mName);
    } catch (Exception e) { Log.e("BCReader", "exception", e);
      // A failure while reading the name also falls back to asking for it.
      showExportDialog();
    }
  }

  private void showExportDialog() {
    new MaterialDialog.Builder(mContext).title(R.string.business_card_name)
            .content(R.string.business_card_name_description)
            .inputType(InputType.TYPE_CLASS_TEXT)
            .input("Name", "", new MaterialDialog.InputCallback() {
              @Override public void onInput(MaterialDialog dialog, CharSequence input) {
                String result = input.toString();
                // An empty name is refused with a Snackbar, and nothing is exported.
                if (result.equals("")) {
                  Snackbar.make(parent, "The name can't be empty", Snackbar.LENGTH_LONG).show();
                } else {
                  // The export uses the entered name at once; the name is then stored on the card
                  // and saved, so later shares skip the dialog.
                  shareCard(result);
                  businessCard.name = result;
                  Utils.saveBusinessCard(businessCard);
                }
              }
            })
            .show();
  }

  private void shareCard(String mName) {
    // Any exception while building or writing the vCard is caught and logged, and nothing is
    // shared.
    try {
      VCard vcard = new VCard();
      vcard.setFormattedName(mName);

      // Add Phones
      if (businessCard.phones != null) {
        for (int i = 0; i < businessCard.phones.size(); i++) {
          // Phone types are chosen by position; phones past the end of the type list reuse its
          // last type, so with two types the third and later phones all get the second.
          if (i >= Utils.vcardTelephoneType.size()) {
            vcard.addTelephoneNumber(businessCard.phones.get(i),
                                     Utils.vcardTelephoneType.get(Utils.vcardTelephoneType.size()
                                                                          - 1)
            );
          } else {
            vcard.addTelephoneNumber(businessCard.phones.get(i),
                                     Utils.vcardTelephoneType.get(i)
            );
          }
        }
      }

      // Add e-mail addresses
      if (businessCard.emails != null) {
        for (int i = 0; i < businessCard.emails.size(); i++) {
          // Each email receives the whole vcardEmailType list as its types, not one type per
          // position.
          vcard.addEmail(businessCard.emails.get(i),
                         Utils.vcardEmailType.toArray(
                                 new EmailType[Utils.vcardEmailType.size()]));
        }
      }

      // Add websites
      if (businessCard.websites != null) {
        for (int i = 0; i < businessCard.websites.size(); i++) {
          vcard.addUrl(businessCard.websites.get(i));
        }
      }

      // Write Contact to File
      File outputFolder = new File(StoragePaths.tessdataFolder, "vcards");
      // mkdirs() returns false when the folder already exists, so its result is only logged.
      boolean success = outputFolder.mkdirs();
      Log.d("outputFolder", "mkdirs() returned " + success);

      // The file is named after the card, with any path separator as "_" so it stays in vcards;
      // exporting another card with the same name replaces the earlier file.
      File contactFile = new File(outputFolder, mName.replace(File.separatorChar, '_') + ".vcf");

      // Any earlier file is removed and a fresh empty one is created before writing.
      if (contactFile.exists()) {
        if (contactFile.delete()) Log.d("vCard", "file deleted");
      }

      createVCFfile(contactFile);

      // Written as vCard 3.0 into the file just created, then handed to Utils.shareCard.
      Ezvcard.write(vcard)
              .version(VCardVersion.V3_0)
              .go(contactFile);

      // Finally, share this card
      Utils.shareCard(mContext, contactFile);
    } catch (Exception e) { Log.e("BCReader", "exception", e);
    }
  }

  private void createVCFfile(File f) throws IOException{
    // createNewFile() returns false if the file is already there; the result is only logged, and
    // writing goes ahead either way.
    if(f.createNewFile()){
      Log.d("vCard", "File created");
    }
    else{
      Log.d("vCard", "Failed creating new file");
    }
  }

  @Override public void onClick(View v) {
    // A null view is ignored; otherwise the branch is picked by the clicked view's id.
    if (v != null) switch (v.getId()) {
      case R.id.share_photo:
        // The overlay is closed before the share intent starts.
        hideShare();
        shareImage();
        break;
      case R.id.imageView:
      // Tapping the card image or the share button toggles the overlay.
      case R.id.share_card:
        if (inShareMode) {
          hideShare();
        } else {
          showShare();
        }
        break;
      case R.id.view_details:
        // Hides the overlay without animation, so the plain image is the shared element in the
        // transition.
        share_layout.setVisibility(View.GONE);
        mImageView.setVisibility(View.VISIBLE);
        openNewActivity();
        break;
      case R.id.overflow:
        popupMenu.show();
        break;
      case R.id.share_vcard:
        hideShare();
        shareCard();
        break;
      case R.id.cloud_view_button:
        // Do nothing if the image has already been uploaded
        if (businessCard.isCloud) return;
        cloudView.startUploadAnimationIndefinite();
        break;
    }
  }

  @Override public boolean onMenuItemClick(MenuItem item) {

    switch (item.getItemId()) {
      case R.id.action_add_contact:
        ((MainActivity) mContext).wrapperAddBusinessCardAsContact(businessCard);
        return true;
      case R.id.action_delete_card:
        // The card is deleted only after the user confirms with the positive button.
        new MaterialDialog.Builder(mContext).title(R.string.action_delete_social_title)
                .content(R.string.action_delete_social)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                  @Override
                  public void onClick(MaterialDialog dialog, DialogAction which) {
                    deleteCurrent();
                  }
                })
                .show();
        return true;
      case R.id.action_delete_cloud:
        new MaterialDialog.Builder(mContext).title(R.string.action_delete_social_title)
                .content(R.string.action_delete_from_cloud)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                  @Override
                  public void onClick(MaterialDialog dialog, DialogAction which) {

                  }
                })
                .show();
        break;
    }
    // True marks a handled item; the cloud-delete case breaks out of the switch and so also
    // returns false.
    return false;
  }

  private void openNewActivity() {
    Intent intent = new Intent(mContext, ActivityCardDetails.class);
    intent.putExtra("business_card", businessCard);
    intent.putExtra("card_position", getAdapterPosition());

    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            (MainActivity) mContext, mImageView, transitionName);
    // The result goes to MainActivity. The shared element uses the same transitionName set in
    // setBusinessCard.
    ActivityCompat.startActivityForResult((MainActivity) mContext, intent,
                                          MainActivity.REQUEST_CARD_DETAILS,
                                          options.toBundle());
  }
}
