package com.norbeno.lib.admin.gui;

import com.norbeno.lib.ClientMessage;
import com.norbeno.lib.TSFuncTemplate;
import com.norbeno.lib.admin.gui.data.AddressGuiModel;
import com.norbeno.lib.admin.gui.entity.AddressDTL;
import com.norbeno.lib.admin.gui.entity.AddressGUI;
import com.norbeno.lib.admin.gui.entity.GroupDTL;
import com.norbeno.lib.admin.gui.entity.UserDTL;
import com.norbeno.lib.admin.gui.entity.UserGroupObject;
import com.norbeno.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.apache.commons.lang.SerializationUtils;
import org.primefaces.event.RowEditEvent;

/**
 * The Class AddressController.
 */
@Named
@ViewScoped
public class AddressController extends TSFuncTemplate implements Serializable {
    /**
     * Constance.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Matches a dotted IPv4 address whose four octets are each 0 to 255, with optional leading
     * zeros such as 010. Nothing may come before or after it.
     */
    private static final String IP_ADDRESS_PATTERN =
            "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
                    + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
    private static final String IP_ADDRESS_WITHSUBNET_PATTERN =
            "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
                    + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])[/]"
                    + "(([1-2]?[0-9])|([3][0-2]))$";
    /**
     * validate ip pattern.
     */
    private Pattern mpattern;
    /**
     * validate ip patter match.
     */
    private Matcher mmatcher;
    /**
     * Instance of model.
     */
    private AddressGuiModel mmodel;
    /**
     * List all address.
     */
    private List<AddressGUI> mlistAddr;
    /**
     * List selected address for delete.
     */
    private List<AddressGUI> mselectedAddress;
    /**
     * Address to add or edit.
     */
    private AddressGUI mtmpAddress;
    /**
     * List to search group.
     */
    private List<GroupDTL> mlistGroup;
    /**
     * List to search user.
     */
    private List<UserDTL> mlistUser;
    /**
     * List selected group as link group.
     */
    private List<String> mlistSelectedGroup;
    /**
     * List selected user as link user.
     */
    private List<String> mlistSelectedUser;

    /**
     * Instantiates a new address controller.
     * @throws Exception A exception
     */
    public AddressController() throws Exception {
        // The group and user lists must be filled before the address list is read, because
        // getListAddress is given the user list.
        mmodel = new AddressGuiModel();
        mlistGroup = new ArrayList<>();
        mlistUser = new ArrayList<>();
        mmodel.buildListGroupUser(mlistGroup, mlistUser);
        mlistAddr = mmodel.getListAddress(mlistUser);
        mlistSelectedGroup = new ArrayList<>();
        mlistSelectedUser = new ArrayList<>();
    }

    /**
     * Complete user.
     *
     * @param query Filter query string
     * @return the list filted user
     */
    public List<String> completeUser(final String query) {
        List<String> filteredUser = new ArrayList<>();

        if (query == null) {
            return filteredUser;
        }

        // Only the query is upper-cased. Names from mlistUser are compared after removeSign alone,
        // so a match depends on how those names are cased.
        String tmpString = StringUtil.removeSign(query.toUpperCase());

        for (final UserDTL userGui : mlistUser) {
            // Users already chosen for the address are left out, so the same name cannot be
            // suggested twice.
            if (!isSelectedUser(userGui)) {
                if (StringUtil.removeSign(userGui.getUserName()).contains(tmpString)) {
                    filteredUser.add(userGui.getUserName());
                }
            }
        }
        return filteredUser;
    }

    /**
     * Checks if is selected user.
     *
     * @param userGui the user gui
     * @return true, if is selected user
     */
    private boolean isSelectedUser(final UserDTL userGui) {
        // The selection lists are null right after changeStateAdd, and null counts as nothing
        // selected.
        if (mlistSelectedUser == null) {
            return false;
        }
        for (final String s : mlistSelectedUser) {
            if (s.equals(userGui.getUserName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Complete group.
     *
     * @param query String query filter
     * @return List group after filter
     */
    public List<String> completeGroup(final String query) {

        List<String> filteredGroup = new ArrayList<>();

        if (query == null) {
            return filteredGroup;
        }

        String tmpString = StringUtil.removeSign(query.toUpperCase());

        for (final GroupDTL group : mlistGroup) {
            // Groups already linked are skipped, the same way as in completeUser.
            if (!isSelectedGroup(group)) {
                if (StringUtil.removeSign(group.getName()).contains(tmpString)) {
                    filteredGroup.add(group.getName());
                }
            }
        }
        return filteredGroup;
    }

    /**
     * Checks if is selected group.
     *
     * @param group GroupDTL to check
     * @return true, if selected group
     */
    private boolean isSelectedGroup(final GroupDTL group) {
        if (mlistSelectedGroup == null) {
            return false;
        }
        for (final String s : mlistSelectedGroup) {
            if (s.equals(group.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if selected address.
     *
     * @return true, if selected address
     */
    public boolean isIsSelectedAddr() {
        return mselectedAddress != null && !mselectedAddress.isEmpty();
    }

    /**
     * Validate ip address with regular expression.
     *
     * @param ip ip address for validation
     * @return true valid ip address, false invalid ip address
     */
    private boolean validateIP(final String ip) {
        // The pattern is compiled again on every call, and the result overwrites the shared
        // mpattern and mmatcher fields.
        mpattern = Pattern.compile(IP_ADDRESS_PATTERN);
        mmatcher = mpattern.matcher(ip);
        return mmatcher.matches();
    }

    /**
     * Validate ip address with regular expression.
     *
     * @param ip ip address for validation
     * @return true valid ip address, false invalid ip address
     */
    private boolean validateIPWithSubnet(final String ip) {
        mpattern = Pattern.compile(IP_ADDRESS_WITHSUBNET_PATTERN);
        mmatcher = mpattern.matcher(ip);
        return mmatcher.matches();
    }

    /**
     * Load selected group user.
     */
    public void loadSelectedGroupUser() {
        // Both lists are rebuilt from the address being edited or viewed, so a selection from an
        // earlier dialog does not carry over.
        mlistSelectedUser = new ArrayList<>();
        mlistSelectedGroup = new ArrayList<>();

        for (final UserGroupObject addressGroupUser : mtmpAddress.getListUserGroupObject()) {
            // Type 0 marks a linked user and type 1 a linked group. Entries of any other type are
            // ignored.
            if (addressGroupUser.getType() == 0) {
                mlistSelectedUser.add(addressGroupUser.getName());
            }
            if (addressGroupUser.getType() == 1) {
                mlistSelectedGroup.add(addressGroupUser.getName());
            }
        }
    }

    /**
     * Function take ID Group by Name group.
     *
     * @param name name of group
     * @return id of group
     */
    private long getGroupIdByName(final String name) {
        for (final GroupDTL group : mlistGroup) {
            if (group.getName().equals(name)) {
                return group.getGroupId();
            }
        }

        // When no group has this name, 0 is returned as its id.
        return 0;
    }

    /**
     * Get user id by name user.
     *
     * @param name string name of user
     * @return long of user id
     */
    private long getUserIdByName(final String name) {
        for (final UserDTL user : mlistUser) {
            if (user.getUserName().equals(name)) {
                return user.getUserId();
            }
        }

        // When no user has this name, 0 is returned as its id.
        return 0;
    }

    @Override
    public void handleOK() throws Exception {
        // Every detail row needs an address, and that address must pass the IP/subnet check. The
        // first failing row ends the save, and only that row's message is shown.
        for (final AddressDTL addressDTL : mtmpAddress.getListAddressDTL()) {
            if ((addressDTL.getAddress() == null) || (addressDTL.getAddress().length() < 1)) {
                ClientMessage.logPErr("PP_ADDRESS", "addresslong");
                return;
            } else {
                if (!(validateIPAndSubnetMask(addressDTL))) {
                    return;
                }
            }
        }

        // The links are rebuilt from the current selections. Each name's id is looked up again in
        // the loaded lists.
        mtmpAddress.getListUserGroupObject().clear();
        if (mlistSelectedUser != null) {
            for (final String s : mlistSelectedUser) {
                mtmpAddress.getListUserGroupObject().add(new UserGroupObject(0, s, getUserIdByName(s)));
            }
        }

        if (mlistSelectedGroup != null) {
            for (final String s : mlistSelectedGroup) {
                mtmpAddress.getListUserGroupObject().add(new UserGroupObject(1, s, getGroupIdByName(s)));
            }
        }

        if (isADD) {
            switch (validateDTLAddress(mtmpAddress.getListAddressDTL())) {
                case 1:
                    ClientMessage.logPErrAdd("PP_ADDRESS", "sbwrong");
                    return;
                case 2:
                    ClientMessage.logPErrAdd("PP_ADDRESS", "ipwrong");
                    return;
                case 3:
                    ClientMessage.logPErrAdd("PP_ADDRESS", "ipexist");
                    return;
                default:
                    mmodel.add(mtmpAddress);
                    mlistAddr.add(mtmpAddress);
                    ClientMessage.logAdd();
                    break;
            }
        } else if (isEDIT) {
            switch (validateDTLAddress(mtmpAddress.getListAddressDTL())) {
                case 1:
                    ClientMessage.logPErrUpdate("PP_ADDRESS", "sbwrong");
                    return;
                case 2:
                    ClientMessage.logPErrUpdate("PP_ADDRESS", "ipwrong");
                    return;
                case 3:
                    ClientMessage.logPErrUpdate("PP_ADDRESS", "ipexist");
                    return;
                default:
                    mmodel.edit(mtmpAddress);
                    // selectedIndex was captured in changeStateEdit. The edited clone replaces the
                    // original entry at that position.
                    mlistAddr.set(selectedIndex, mtmpAddress);
                    ClientMessage.logUpdate();
                    break;
            }
        }
    }

    /**
     * Check exist of address or subnet of address.
     *
     * @param listData Address can add
     * @return int type of errors
     */
    private int validateDTLAddress(final List<AddressDTL> listData) {
        String strTMP = ",";
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getSubnet() != null) {
                if (listData.get(i).getSubnet().equals("0.0.0.0")) {
                    return 1;
                }
            }

            // This is a substring test, so any address containing "/0" is rejected here, including
            // "/0" followed by more characters.
            if (listData.get(i).getAddress().contains("/0")) {
                return 2;
            }

            if (strTMP.contains("," + listData.get(i).getAddress() + ",")) {
                return 3;
            }
            strTMP += listData.get(i).getAddress() + ",";
        }

        return 0;
    }

    @Override
    public void changeStateAdd() throws Exception {
        super.changeStateAdd();
        mtmpAddress = new AddressGUI();
        // A null selection is treated as empty by isSelectedUser/isSelectedGroup and by handleOK.
        mlistSelectedUser = null;
        mlistSelectedGroup = null;
    }

    /**
     * Changes the state edit.
     *
     *            Address edit
     * @param addr edit address
     * @throws Exception A exception
     */
    public void changeStateEdit(final AddressGUI addr) throws Exception {
        super.changeStateEdit();
        selectedIndex = mlistAddr.indexOf(addr);
        // A deep copy is edited, so changes made in the dialog do not touch the list entry until
        // handleOK stores the copy.
        mtmpAddress = (AddressGUI) SerializationUtils.clone(addr);
        loadSelectedGroupUser();
    }

    /**
     * Changes the state view.
     *
     *             Address view
     * @param addr address view
     * @throws Exception A exception
     */
    public void changeStateView(final AddressGUI addr) throws Exception {
        super.changeStateView();
        // View mode uses the list object itself, with no copy.
        mtmpAddress = addr;
        loadSelectedGroupUser();
    }

    @Override
    public void handleCancel() throws Exception {
        super.handleCancel();
    }

    /**
     * Adds a address DTL.
     */
    public void handAddAddrDTL() {
        mtmpAddress.getListAddressDTL().add(new AddressDTL());
    }

    /**
     * Delete address DTL.
     *
     * @param addressdtl Address dtl will be deleted
     */
    public void handDeleteAddressDTL(final AddressDTL addressdtl) {
        mtmpAddress.getListAddressDTL().remove(addressdtl);
    }

    /**
     * Handle delete.
     *
     *            The ID delete object
     * @param addr Delete addres
     * @throws Exception Exception on delete
     */
    public void handleDelete(final AddressGUI addr) throws Exception {
        mmodel.delete(Collections.singletonList(addr));
        mlistAddr.remove(addr);
        ClientMessage.logDelete();
    }

    @Override
    public void handleDelete() throws Exception {
        mmodel.delete(mselectedAddress);
        // Removes every selected row from the local list, then clears the selection so that
        // isIsSelectedAddr becomes false.
        mlistAddr.removeAll(mselectedAddress);
        mselectedAddress = null;
        ClientMessage.logDelete();
    }

    /**
     * Validate subnet of ip address.
     *
     * @param strSM String subnet
     * @return true, if validate subnet success otherwise false
     */
    private boolean validateSubnet(final String strSM) {
        // The caller has already checked that the mask is four dotted octets, so split always
        // gives four parts here.
        String[] strARR = strSM.split("\\.");
        Integer tmp;
        Integer tmpInt;
        Integer intPre = 128;
        boolean blStartZero = false;
        // A first octet of 0 makes the shift result 0, so zeros are expected from the start. Any
        // set bit found after that fails the check.
        Integer intTMP = Integer.parseInt(strARR[0]);
        tmp = intTMP << 1;
        if (tmp == 0) {
            blStartZero = true;
        }
        for (int i = 0; i < 4; i++) {
            intTMP = Integer.parseInt(strARR[i]);
            intTMP = intTMP & 0x000000FF;
            // check the 8 bits of the octet from the highest one down
            for (int iCount = 1;; iCount++) {
                tmpInt = intTMP & intPre;
                if ((tmpInt == 128) && blStartZero) {
                    return false;
                }
                if ((tmpInt == 0) && !blStartZero) {
                    blStartZero = true;
                }
                if (iCount == 8) {
                    break;
                }
                intTMP = intTMP << 1;
                intTMP = intTMP & 0x000000FF;
            }
        }
        return true;
    }

    /**
     * Function event when edit success.
     *
     * @param event event on action
     */
    public void onEdit(final RowEditEvent event) {
        AddressDTL addressDTL = (AddressDTL) event.getObject();
        if (!validateIPAndSubnetMask(addressDTL)) {
            for (int i = 0; i < mtmpAddress.getListAddressDTL().size(); i++) {
                // When a row fails validation, the row with the same address and subnet is
                // dropped. If it is the only row, it is replaced with an empty one so that at
                // least one row stays.
                if (addressDTL.getAddress().equals(mtmpAddress.getListAddressDTL().get(i).getAddress())) {
                    if (((mtmpAddress.getListAddressDTL().get(i).getSubnet() == null)
                            && (addressDTL.getSubnet() == null))
                            || mtmpAddress.getListAddressDTL().get(i).getSubnet().equals(addressDTL.getSubnet())) {
                        if (mtmpAddress.getListAddressDTL().size() != 1) {
                            mtmpAddress.getListAddressDTL().remove(i);
                        } else {
                            mtmpAddress.getListAddressDTL().set(0, new AddressDTL());
                        }
                        break;
                    }
                }
            }
            return;
        }
    }

    /**
     * Validate IP and subnet mask.
     *
     * @param adressDTL for validate ip and subnet
     * @return true, if valid ip and subnet otherwise false
     */
    private boolean validateIPAndSubnetMask(final AddressDTL adressDTL) {
        // A bare IP address must come with a mask that is a valid IP and has contiguous bits.
        // Otherwise the address must be in CIDR form, and its subnet field is not checked.
        if (validateIP(adressDTL.getAddress())) {
            if (validateIP(adressDTL.getSubnet()) && validateSubnet(adressDTL.getSubnet())) {
                return true;
            }
            ClientMessage.logPErr("PP_ADDRESS", "validate");
            return false;
        } else if (!validateIPWithSubnet(adressDTL.getAddress())) {
            ClientMessage.logPErr("PP_ADDRESS", "validate");
            return false;
        }

        return true;
    }

    /**
     * Gets the mlist addr.
     *
     * @return list Address
     */
    public List<AddressGUI> getMlistAddr() {
        return mlistAddr;
    }

    /**
     * Gets the mselected address.
     *
     * @return list selected address
     */
    public List<AddressGUI> getMselectedAddress() {
        return mselectedAddress;
    }

    /**
     * Sets the mselected address.
     *
     * @param mselectedAddress Selected list of address
     */
    public void setMselectedAddress(final List<AddressGUI> mselectedAddress) {
        this.mselectedAddress = mselectedAddress;
    }

    /**
     * Gets the mtmp address.
     *
     * @return temple object as address object
     */
    public AddressGUI getMtmpAddress() {
        return mtmpAddress;
    }

    /**
     * Gets the mlist selected group.
     *
     * @return list group selected
     */
    public List<String> getMlistSelectedGroup() {
        return mlistSelectedGroup;
    }

    /**
     * Sets the mlist selected group.
     *
     * @param mlistSelectedGroup List selected list group
     */
    public void setMlistSelectedGroup(final List<String> mlistSelectedGroup) {
        this.mlistSelectedGroup = mlistSelectedGroup;
    }

    /**
     * Gets the mlist selected user.
     *
     * @return List selected user
     */
    public List<String> getMlistSelectedUser() {
        return mlistSelectedUser;
    }

    /**
     * Sets the mlist selected user.
     *
     * @param mlistSelectedUser List selected list user
     */
    public void setMlistSelectedUser(final List<String> mlistSelectedUser) {
        this.mlistSelectedUser = mlistSelectedUser;
    }
}
